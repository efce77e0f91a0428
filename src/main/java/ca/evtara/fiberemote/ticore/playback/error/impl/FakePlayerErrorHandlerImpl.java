/*
 * Injects a configurable fake playback error, once, after a delay. When attached, it takes the
 * first positive delay value and starts an alarm for that many seconds. When the alarm expires, it
 * combines the latest successful playback info provider with the configured error code, help URL
 * and legacy code. The first full combination builds a BasePlaybackError and passes it to that
 * provider's notifyPlaybackError. A zero or negative delay never passes the filter, so no error is
 * sent until a positive delay arrives.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.playback.error.FakePlayerErrorHandler;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

/**
 * SCRATCHAttachableOnce supplies the attach lifecycle; the subscription created in doAttach is
 * tied to the subscription manager it provides.
 */
public class FakePlayerErrorHandlerImpl extends SCRATCHAttachableOnce implements FakePlayerErrorHandler {
    private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;
    private final SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode;
    private final SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds;
    private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerError;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHObservable<String> fakeLegacyErrorCode;

    /**
     * Package-private, so handlers are built through the factory, which passes in the shared
     * configuration streams.
     */
    FakePlayerErrorHandlerImpl(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
                               SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode,
                               SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds,
                               SCRATCHObservable<String> helpUrlTroubleshootingPlayerError,
                               SCRATCHAlarmClock alarmClock,
                               SCRATCHObservable<String> fakeLegacyErrorCode) {
        this.playbackInfoProvider = playbackInfoProvider;
        this.fakePlayerErrorCode = fakePlayerErrorCode;
        this.fakePlayerDisplayDelayInSeconds = fakePlayerDisplayDelayInSeconds;
        this.helpUrlTroubleshootingPlayerError = helpUrlTroubleshootingPlayerError;
        this.alarmClock = alarmClock;
        this.fakeLegacyErrorCode = fakeLegacyErrorCode;
    }


    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The superclass attach logic runs first, before this class adds its own subscription.
        super.doAttach(subscriptionManager);

        // Only successful state data reaches the error, unwrapped to the provider. This same
        // instance is the key that NotifyPlaybackError uses to read the values.
        SCRATCHObservable<PlaybackInfoProvider> successPlaybackInfoProvider = playbackInfoProvider
                .filter(SCRATCHFilters.<SCRATCHStateData<PlaybackInfoProvider>>isSuccess())
                .map(SCRATCHMappers.<PlaybackInfoProvider>getData());

        // Both first() calls limit this to one fake error per attach. The first takes one positive
        // delay, and the later one takes one combined emission after the alarm. switchMap drops
        // any earlier inner stream when a new value comes in.
        fakePlayerDisplayDelayInSeconds
                .filter(new IsGreaterThanZero())
                .first()
                .switchMap(new ToAlarmClock(alarmClock))
                .switchMap(new ToPlaybackInfoProviderAndErrorCode(successPlaybackInfoProvider,
                        fakePlayerErrorCode,
                        helpUrlTroubleshootingPlayerError,
                        fakeLegacyErrorCode))
                .first()
                .subscribe(subscriptionManager, new NotifyPlaybackError(successPlaybackInfoProvider, fakePlayerErrorCode,
                        helpUrlTroubleshootingPlayerError, fakeLegacyErrorCode));
    }

    /**
     * Uses the alarm only as a trigger. Its status value is ignored, and the function switches to
     * a combined stream of the four inputs.
     */
    private static class ToPlaybackInfoProviderAndErrorCode implements SCRATCHFunction<SCRATCHAlarmClock.AlarmStatus, SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues>> {
        private final SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider;
        private final SCRATCHObservable<PlaybackError.Code> errorCode;
        private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerError;
        private final SCRATCHObservable<String> fakeLegacyErrorCode;

        private ToPlaybackInfoProviderAndErrorCode(SCRATCHObservable<PlaybackInfoProvider> playbackInfoProvider,
                                                   SCRATCHObservable<PlaybackError.Code> errorCode,
                                                   SCRATCHObservable<String> helpUrlTroubleshootingPlayerError,
                                                   SCRATCHObservable<String> fakeLegacyErrorCode) {
            this.playbackInfoProvider = playbackInfoProvider;
            this.errorCode = errorCode;
            this.helpUrlTroubleshootingPlayerError = helpUrlTroubleshootingPlayerError;
            this.fakeLegacyErrorCode = fakeLegacyErrorCode;
        }

        @Override
        public SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> apply(SCRATCHAlarmClock.AlarmStatus alarmStatus) {
            // This emits only after all four inputs have each produced a value, so a missing help
            // URL or legacy code delays the error.
            return SCRATCHObservableCombineLatest.builder()
                    .append(playbackInfoProvider)
                    .append(errorCode)
                    .append(helpUrlTroubleshootingPlayerError)
                    .append(fakeLegacyErrorCode).buildEx();
        }
    }

    /**
     * Turns the delay into an alarm stream that emits when the alarm expires; for example, 30
     * means an alarm lasting thirty seconds.
     */
    private static class ToAlarmClock implements SCRATCHFunction<Integer, SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>> {
        private final SCRATCHAlarmClock alarmClock;

        private ToAlarmClock(SCRATCHAlarmClock alarmClock) {
            this.alarmClock = alarmClock;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(Integer startSeconds) {
            return alarmClock.createAlarmWithDuration(SCRATCHDuration.ofSeconds(startSeconds)).onExpired();
        }
    }

    /**
     * Reads the values with the same observable instances that were appended in
     * ToPlaybackInfoProviderAndErrorCode, so both classes must be given identical instances.
     */
    private static class NotifyPlaybackError implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        private final SCRATCHObservable<PlaybackInfoProvider> successPlaybackInfoProvider;
        private final SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode;
        private final SCRATCHObservable<String> helpUrlTroubleshootingPlayerError;
        private final SCRATCHObservable<String> fakeLegacyErrorCode;

        public NotifyPlaybackError(SCRATCHObservable<PlaybackInfoProvider> successPlaybackInfoProvider,
                                   SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode,
                                   SCRATCHObservable<String> helpUrlTroubleshootingPlayerError,
                                   SCRATCHObservable<String> fakeLegacyErrorCode) {
            this.successPlaybackInfoProvider = successPlaybackInfoProvider;
            this.fakePlayerErrorCode = fakePlayerErrorCode;
            this.helpUrlTroubleshootingPlayerError = helpUrlTroubleshootingPlayerError;
            this.fakeLegacyErrorCode = fakeLegacyErrorCode;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            PlaybackInfoProvider playbackInfoProvider = latestValues.from(successPlaybackInfoProvider);
            PlaybackError.Code errorCode = latestValues.from(fakePlayerErrorCode);
            String helpUrlTroubleshootingPlayerError = latestValues.from(this.helpUrlTroubleshootingPlayerError);
            String legacyErrorCode = latestValues.from(fakeLegacyErrorCode);

            // A blank or empty legacy code falls back to the error code's code() value as a
            // string; for example, "  " is replaced, while "X-1" is sent unchanged.
            String errorCodeSent = !SCRATCHStringUtils.isNotBlank(legacyErrorCode) ? String.valueOf(errorCode.code()) : legacyErrorCode;

            // The code's toString becomes the log description, and the help URL becomes the
            // troubleshooting URL.
            playbackInfoProvider.notifyPlaybackError(new BasePlaybackError(errorCode,
                    errorCode.toString(),
                    errorCodeSent,
                    helpUrlTroubleshootingPlayerError));
        }
    }

    private static class IsGreaterThanZero implements SCRATCHFilter<Integer> {
        @Override
        public boolean passesFilter(Integer value) {
            // Unboxes the value, so a null delay would throw here instead of being filtered out.
            return value > 0;
        }
    }
}
