/*
 * Creates fake player error handlers that all share one set of configuration streams: error code,
 * display delay, help URL and legacy code, plus an alarm clock. Each call to create ties a new
 * handler to the given playback info stream. The factory keeps no state other than these shared
 * inputs.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandlerFactory;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Holds the inputs shared by every handler it creates; nothing here subscribes to them.
 */
public class FakePlayerErrorHandlerFactoryImpl implements FakePlayerErrorHandlerFactory {
    private final SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode;
    private final SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds;
    private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerError;
    private final SCRATCHObservable<String> fakeLegacyErrorCode;
    private final SCRATCHAlarmClock alarmClock;

    public FakePlayerErrorHandlerFactoryImpl(SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode,
                                             SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds,
                                             SCRATCHObservable<String> helpUrlTroubleshootingPlayerError,
                                             SCRATCHObservable<String> fakeLegacyErrorCode,
                                             SCRATCHAlarmClock alarmClock) {
        this.fakePlayerErrorCode = fakePlayerErrorCode;
        this.fakePlayerDisplayDelayInSeconds = fakePlayerDisplayDelayInSeconds;
        this.helpUrlTroubleshootingPlayerError = helpUrlTroubleshootingPlayerError;
        this.fakeLegacyErrorCode = fakeLegacyErrorCode;
        this.alarmClock = alarmClock;
    }

    @Override
    public FakePlayerErrorHandler create(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable) {
        // The handler constructor takes the alarm clock before the legacy code, which is not the
        // order used by this class's own constructor.
        return new FakePlayerErrorHandlerImpl(playbackInfoProviderObservable,
                fakePlayerErrorCode,
                fakePlayerDisplayDelayInSeconds,
                helpUrlTroubleshootingPlayerError,
                alarmClock,
                fakeLegacyErrorCode);
    }
}
