/*
 * Builds one streaming-session updater per playback session by joining the per-session streams
 * passed to create with collaborators held for the factory's lifetime. The constructor stores the
 * refresh padding and interval observables, the alarm clock, the date provider and the preferences
 * wrapper. create passes those same instances to every updater it builds, so all sessions share
 * the same configuration streams. Each call also builds its own fail-open random delay generator
 * from the range bounds the preferences wrapper supplies.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.impl.DateRandomDelayGeneratorImpl;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdater;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdaterFactory;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class TiteStreamingSessionUpdaterFactoryImpl implements TiteStreamingSessionUpdaterFactory
{

    /**
     * Subtracted from a policy's end time so the updater's alarm fires before the policy ends
     * rather than at its end.
     */
    private final SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding;
    private final SCRATCHObservable<SCRATCHDuration> policyFallbackScheduleRefreshInterval;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Despite its name this is a full duration. Any value above zero makes each updater use a
     * fixed-interval alarm instead of the status- and policy-driven ones.
     */
    private final SCRATCHObservable<SCRATCHDuration> playbackForcePutUpdateIntervalInSeconds;
    /**
     * Read only in create, for the minimum and maximum bounds of the fail-open random delay range.
     */
    private final TitePreferencesKeysWrapper preferencesKeysWrapper;

    public TiteStreamingSessionUpdaterFactoryImpl(SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding,
                                                  SCRATCHObservable<SCRATCHDuration> policyFallbackScheduleRefreshInterval,
                                                  SCRATCHAlarmClock alarmClock,
                                                  SCRATCHDateProvider dateProvider,
                                                  SCRATCHObservable<SCRATCHDuration> playbackForcePutUpdateIntervalInSeconds,
                                                  TitePreferencesKeysWrapper preferencesKeysWrapper)
    {
        this.policyEndTimeRefreshPadding = policyEndTimeRefreshPadding;
        this.policyFallbackScheduleRefreshInterval = policyFallbackScheduleRefreshInterval;
        this.alarmClock = alarmClock;
        this.dateProvider = dateProvider;
        this.playbackForcePutUpdateIntervalInSeconds = playbackForcePutUpdateIntervalInSeconds;
        this.preferencesKeysWrapper = preferencesKeysWrapper;
    }

    /**
     * Wires the per-session streams and the shared configuration into a new
     * TiteStreamingSessionUpdaterImpl. The arguments follow that constructor's order: the shared
     * observables and clocks go between the session status and the per-session EPG time, player
     * state and device target.
     */
    @Override
    public TiteStreamingSessionUpdater create(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession,
                                              SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> sessionStatus,
                                              SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                              SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerState,
                                              SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget,
                                              PlaybackSessionType type)
    {
        // Each updater gets its own generator, built from the wrapper's minimum and maximum
        // fail-open random range entries in milliseconds.
        DateRandomDelayGeneratorImpl randomDelayGenerator = new DateRandomDelayGeneratorImpl(preferencesKeysWrapper.playbackSessionUpdateFailOpenRandomRangeMinInMs(),preferencesKeysWrapper.playbackSessionUpdateFailOpenRandomRangeMaxInMs());
        return new TiteStreamingSessionUpdaterImpl(streamingSession,
                sessionStatus,
                policyEndTimeRefreshPadding,
                policyFallbackScheduleRefreshInterval,
                alarmClock,
                dateProvider,
                playbackForcePutUpdateIntervalInSeconds,
                randomDelayGenerator,
                epgCurrentTime,
                videoPlayerState,
                externalDeviceTarget,
                type);
    }
}
