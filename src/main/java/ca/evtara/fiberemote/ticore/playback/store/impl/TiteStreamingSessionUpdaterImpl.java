/*
 * Produces the signal that tells the session store when to refresh a streaming session. Once
 * playback first starts, it emits a context whenever a refresh alarm expires, the external device
 * target changes, or the player pauses or resumes. The alarm time is chosen in three ways. A
 * positive force-put interval overrides everything else. A fail-open status schedules a randomized
 * fallback. An initialized or updated status schedules from the policy that expires first, using
 * the EPG clock for NPVR sessions. Alarm expirations become a running count, which is combined
 * with the device target and the play/pause state. Each distinct combination becomes a context
 * whose action is PLAY or PAUSE, except the first, which is dropped.
 */
package ca.evtara.fiberemote.ticore.playback.store.impl;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContext;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionUpdateSignalContextImpl;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.DateRandomDelayGenerator;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionUpdater;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHAlarmStatusObservable;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * All wiring happens in the constructor; instances keep only the resulting signal.
 */
class TiteStreamingSessionUpdaterImpl implements TiteStreamingSessionUpdater
{

    /**
     * Built once in the constructor and shared, so every caller of updateSignal() gets the same
     * pipeline and the same context counter.
     */
    private final SCRATCHObservable<StreamingSessionUpdateSignalContext> updateSignal;

    public TiteStreamingSessionUpdaterImpl(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession,
                                           SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> sessionStatus,
                                           SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding,
                                           SCRATCHObservable<SCRATCHDuration> policyFallbackScheduleRefreshInterval,
                                           SCRATCHAlarmClock alarmClock,
                                           SCRATCHDateProvider dateProvider,
                                           SCRATCHObservable<SCRATCHDuration> playbackForcePutUpdateIntervalInSeconds,
                                           DateRandomDelayGenerator generator,
                                           SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                           SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerState,
                                           SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTarget,
                                           PlaybackSessionType type)
    {
        // Emits how many refresh alarms have expired so far. A new value means another refresh is
        // due, even when nothing else in the combination changed.
        SCRATCHObservable<Integer> alarmExpiredCount =  createAlarmExpiredCountObservable(streamingSession, sessionStatus, policyEndTimeRefreshPadding, policyFallbackScheduleRefreshInterval, alarmClock, dateProvider, epgCurrentTime, type, playbackForcePutUpdateIntervalInSeconds, generator);
        // Drops player states that are not successful and unwraps the data of the successful ones.
        SCRATCHObservable<VideoPlayerState> videoPlayerStateData = videoPlayerState.filter(SCRATCHFilters.<VideoPlayerState>isSuccess()).map(SCRATCHMappers.<VideoPlayerState>getData());
        // Starts at PLAY_STARTED, so the combination below can emit before any pause. The constant
        // gate is false for loop-channel sessions, which get PLAY_STARTED as fallback instead of
        // pause and resume events. distinctUntilChanged drops repeated states such as two pauses
        // in a row.
        SCRATCHObservable<VideoPlayerState> playPauseStates = videoPlayerStateData
                .filter(SCRATCHFilters.isEqualToAnyOf(VideoPlayerState.PLAY_PAUSED, VideoPlayerState.PLAY_RESUMED))
                .compose(SCRATCHTransformers.onlyWhenWithFallback(SCRATCHObservables.just(!type.isLoopChannelPlaybackSessionType()), VideoPlayerState.PLAY_STARTED))
                .defaultValueOnSubscription(VideoPlayerState.PLAY_STARTED)
                .distinctUntilChanged();
        // first() takes only one PLAY_STARTED, so the switchMap below runs once and a later
        // PLAY_STARTED never restarts the counter or the combination.
        updateSignal =
                // we trigger on the first PLAY_STARTED received
                videoPlayerStateData.filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STARTED))
                    .compose(SCRATCHTransformers.onlyWhenWithFallback(SCRATCHObservables.just(!type.isLoopChannelPlaybackSessionType()),VideoPlayerState.PLAY_STARTED))
                    .first()
                    .switchMap(new SCRATCHFunction<VideoPlayerState, SCRATCHObservable<StreamingSessionUpdateSignalContext>>()
                    {
                        @Override
                        public SCRATCHObservable<StreamingSessionUpdateSignalContext> apply(VideoPlayerState videoPlayerState)
                        {
                            // A new mapper, and so a new counter starting at 0, is made for this
                            // single inner subscription. distinctUntilChanged keeps an unchanged
                            // triple from producing another context. The first distinct triple
                            // gets index 0, and ExcludeInitialPlayStartedFilter removes it.
                            return new SCRATCHObservableCombineTriple<>(alarmExpiredCount, externalDeviceTarget, playPauseStates)
                                    .distinctUntilChanged()
                                    // we exclude initial play
                                    .map(new AlarmExpiredAndIsPlayOrPausedToStreamingSessionUpdateContext())
                                    .filter(new ExcludeInitialPlayStartedFilter());
                        }
                    }).share();
    }

    /**
     * Counts expirations of the current alarm. A change in session status, fallback interval or
     * force-put interval makes switchMap drop the pending alarm and arm a new one through
     * StreamingSessionStatusIsFailOpen.
     */
    private SCRATCHObservable<Integer> createAlarmExpiredCountObservable(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession,
                                                                         SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> sessionStatus,
                                                                         SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding,
                                                                         SCRATCHObservable<SCRATCHDuration> policyFallbackScheduleRefreshInterval,
                                                                         SCRATCHAlarmClock alarmClock,
                                                                         SCRATCHDateProvider dateProvider,
                                                                         SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                                                         PlaybackSessionType type,
                                                                         SCRATCHObservable<SCRATCHDuration> playbackForcePutUpdateIntervalInSeconds,
                                                                         DateRandomDelayGenerator generator)
    {

        // count() turns each expiration into the next integer, so repeated expirations stay
        // distinct values after the distinctUntilChanged applied downstream.
        return new SCRATCHObservableCombineTriple<>(
                sessionStatus,
                policyFallbackScheduleRefreshInterval,
                playbackForcePutUpdateIntervalInSeconds)
                .switchMap(
                        new StreamingSessionStatusIsFailOpen(alarmClock,
                                dateProvider,
                                policyEndTimeRefreshPadding,
                                epgCurrentTime,
                                latestSuccessfulPolicy(streamingSession),
                                type.isNpvrPlaybackSessionType(),
                                    generator
                        )).compose(SCRATCHTransformers.count());
    }


    /**
     * Passes the session stream through the store transformer that picks the policy expiring
     * first; its result drives the policy-based alarm.
     */
    private SCRATCHObservable<SCRATCHStateData<Policy>> latestSuccessfulPolicy(SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSession)
    {
        return streamingSession.compose(TiteStreamingSessionStoreTransformers.findPolicyThatWillExpireFirst());
    }

    @Override
    public SCRATCHObservable<StreamingSessionUpdateSignalContext> updateSignal()
    {
        return updateSignal;
    }


    /**
     * Arms the alarm at alarmTime, pulled back to the policy expiration if that comes first, or at
     * now plus the fallback interval if the chosen time has already passed. Example: with now
     * 10:00, alarmTime 10:30 and expiration 10:20, the alarm is at 10:20. With now 10:25 and a 5
     * minute fallback, 10:20 has passed, so the alarm is at 10:30.
     */
    private static SCRATCHAlarmStatusObservable createAlarm(SCRATCHAlarmClock alarmClock, KompatInstant now, KompatInstant alarmTime,
                                                            KompatInstant policyExpirationTime, SCRATCHDuration fallbackInterval)
    {
        // A null expiration leaves alarmTime as given; an alarm time equal to the expiration also
        // takes the expiration.
        if (policyExpirationTime != null && alarmTime.compareTo(policyExpirationTime) >= 0)
        {
            alarmTime = policyExpirationTime;
        }

        // An alarm time equal to now counts as passed, so an alarm is never armed for the current
        // instant.
        if (now.compareTo(alarmTime) >= 0)
        {
            // this is an edge case where we got an already expired session
            // we schedule an alarm in a period of time
            return alarmClock.createAlarm(SCRATCHMoment.createInstance(now.toEpochMilliseconds() + fallbackInterval.toMillis()));
        }
        return alarmClock.createAlarm(SCRATCHMoment.createInstance(alarmTime.toEpochMilliseconds()));
    }

    /**
     * Maps each (status, fallback interval, force-put interval) triple to the alarm stream that
     * should run for it. Every branch returns only the alarm's expiry events.
     */
    private static class StreamingSessionStatusIsFailOpen implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<TiteStreamingSessionStore.StreamingSessionStatus, SCRATCHDuration, SCRATCHDuration>,
            SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>>
    {
        private final SCRATCHAlarmClock alarmClock;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime;
        private final SCRATCHObservable<SCRATCHStateData<Policy>> latestSuccessfulPolicy;
        private final boolean isNpvr;
        private final DateRandomDelayGenerator playbackSessionUpdateFailOpenRandomDelayGenerator;

        private StreamingSessionStatusIsFailOpen(SCRATCHAlarmClock alarmClock,
                                                 SCRATCHDateProvider dateProvider,
                                                 SCRATCHObservable<SCRATCHDuration> policyEndTimeRefreshPadding,
                                                 SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                                 SCRATCHObservable<SCRATCHStateData<Policy>> latestSuccessfulPolicy,
                                                 boolean isNpvr,
                                                 DateRandomDelayGenerator playbackSessionUpdateFailOpenRandomDelayGenerator
                                                 )
        {
            this.alarmClock = alarmClock;
            this.dateProvider = dateProvider;
            this.policyEndTimeRefreshPadding = policyEndTimeRefreshPadding;
            this.epgCurrentTime = epgCurrentTime;
            this.latestSuccessfulPolicy = latestSuccessfulPolicy;
            this.isNpvr = isNpvr;
            this.playbackSessionUpdateFailOpenRandomDelayGenerator = playbackSessionUpdateFailOpenRandomDelayGenerator;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(
            SCRATCHObservableCombineTriple.TripleValue<TiteStreamingSessionStore.StreamingSessionStatus, SCRATCHDuration, SCRATCHDuration> triple)
        {
            TiteStreamingSessionStore.StreamingSessionStatus status = triple.first();
            SCRATCHDuration policyFallbackScheduleRefreshInterval = triple.second();
            SCRATCHDuration playbackForcePutUpdateIntervalInSeconds = triple.third();
            // A positive force-put interval takes precedence over status: a refresh fires that
            // long after now, even for statuses that would otherwise arm nothing. Zero or negative
            // falls through to the status rules below.
            if (playbackForcePutUpdateIntervalInSeconds.toMillis() > 0)
            {
                return alarmClock.createAlarm(SCRATCHMoment.createInstance(dateProvider.now()
                        .toEpochMilliseconds() + playbackForcePutUpdateIntervalInSeconds.toMillis()))
                        .onExpired();
            }
            if (status == TiteStreamingSessionStore.StreamingSessionStatus.INITIALIZED || status == TiteStreamingSessionStore.StreamingSessionStatus.UPDATED)
            {
                // Re-arms whenever the selected policy or the end-time padding changes, because
                // switchMap drops the previous PolicyEndTimeToAlarm alarm.
                return new SCRATCHObservableCombinePair<>(latestSuccessfulPolicy, policyEndTimeRefreshPadding)
                        .switchMap(new PolicyEndTimeToAlarm(policyFallbackScheduleRefreshInterval, isNpvr, epgCurrentTime, dateProvider, alarmClock));
            }
            else if (status == TiteStreamingSessionStore.StreamingSessionStatus.UPDATED_FAIL_OPEN)
            {
                // Example: with now 10:00:00 and a 60 s fallback interval, the base time is
                // 10:01:00. The generator then shifts it by a random amount within its configured
                // range.
                KompatInstant instantfailOpen = KompatInstant.Companion.fromEpochMilliseconds(dateProvider.now()
                        .toEpochMilliseconds() + policyFallbackScheduleRefreshInterval.toMillis());
                KompatInstant failOpenFallbackInterval = this.playbackSessionUpdateFailOpenRandomDelayGenerator.
                        addRandomnessToDate(instantfailOpen);
                return alarmClock.createAlarm(
                        SCRATCHMoment.createInstance(failOpenFallbackInterval.toEpochMilliseconds()))
                        .onExpired();
            }
            else
            {
                // Any other status arms no alarm, so the expiry count holds its value until the
                // status changes.
                return SCRATCHObservables.never();
            }
        }
    }

    /**
     * Turns the selected policy and padding into one alarm, computed from device time or, for NPVR
     * sessions, from EPG time.
     */
    private static class PolicyEndTimeToAlarm implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Policy>, SCRATCHDuration>, SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>>
    {
        private final SCRATCHDuration policyFallbackScheduleRefreshInterval;
        private final boolean isNpvr;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHAlarmClock alarmClock;

        private PolicyEndTimeToAlarm(SCRATCHDuration policyFallbackScheduleRefreshInterval,
                                     boolean isNpvr,
                                     SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                     SCRATCHDateProvider dateProvider,
                                     SCRATCHAlarmClock alarmClock)
        {
            this.policyFallbackScheduleRefreshInterval = policyFallbackScheduleRefreshInterval;
            this.isNpvr = isNpvr;
            this.epgCurrentTime = epgCurrentTime;
            this.dateProvider = dateProvider;
            this.alarmClock = alarmClock;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Policy>, SCRATCHDuration> pair)
        {
            SCRATCHStateData<Policy> stateData = pair.first();
            Policy policy = stateData.getData();
            // No alarm while the policy is not successful or is absent. A later successful policy
            // re-enters through the outer switchMap.
            if (!stateData.isSuccess() || policy == null)
            {
                return SCRATCHObservables.never();
            }

            SCRATCHDuration policyEndTimeRefreshPadding = pair.second();
            // For NPVR sessions the time left before the policy end is measured against the EPG
            // clock rather than the device clock.
            if (isNpvr)
            {
                // the alarm is computed from the first EPG current time received
                return epgCurrentTime.filter(SCRATCHFilters.<KompatInstant>isSuccess())
                        .map(SCRATCHMappers.<KompatInstant>getData())
                        .first()
                        .switchMap(new NpvrEpgCurrentTimeToAlarm(policy, policyEndTimeRefreshPadding, policyFallbackScheduleRefreshInterval, alarmClock, dateProvider));
            }

            // Example: an end time of 12:00:00 with 30 s padding gives 11:59:30. createAlarm then
            // caps this at the policy expiration, or falls back if 11:59:30 has already passed.
            KompatInstant policyEndTime = SCRATCHDateUtils.addSeconds(policy.endTime(), -policyEndTimeRefreshPadding.toSeconds());
            KompatInstant now = dateProvider.now();
            return createAlarm(alarmClock, now, policyEndTime, policy.policyExpirationTime(), policyFallbackScheduleRefreshInterval).onExpired();
        }
    }

    /**
     * Converts the time left on the EPG clock into an alarm on device time.
     */
    private static class NpvrEpgCurrentTimeToAlarm implements SCRATCHFunction<KompatInstant, SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus>>
    {
        private final Policy policy;
        private final SCRATCHDuration policyEndTimeRefreshPadding;
        private final SCRATCHDuration policyFallbackScheduleRefreshInterval;
        private final SCRATCHAlarmClock alarmClock;
        private final SCRATCHDateProvider dateProvider;

        private NpvrEpgCurrentTimeToAlarm(Policy policy,
                                          SCRATCHDuration policyEndTimeRefreshPadding,
                                          SCRATCHDuration policyFallbackScheduleRefreshInterval,
                                          SCRATCHAlarmClock alarmClock,
                                          SCRATCHDateProvider dateProvider)
        {
            this.policy = policy;
            this.policyEndTimeRefreshPadding = policyEndTimeRefreshPadding;
            this.policyFallbackScheduleRefreshInterval = policyFallbackScheduleRefreshInterval;
            this.alarmClock = alarmClock;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> apply(KompatInstant epgCurrentTimeDate)
        {
            long policyEndTimeInSeconds = policyEndTimeRefreshPadding.toSeconds();

            long secondsBetweenEpgCurrentAndPolicyEnd = SCRATCHDateUtils.secondsBetweenDates(epgCurrentTimeDate, policy.endTime());

            // Example: EPG time 11:50:00, policy end 12:00:00 and 60 s padding give 600 - 60 = 540
            // s, so with device now 15:03:00 the alarm is 15:12:00. If the padding exceeds the
            // time left, max clamps the result to 0. The alarm then equals now, and createAlarm
            // uses now plus the fallback interval instead.
            secondsBetweenEpgCurrentAndPolicyEnd = Math.max(0, secondsBetweenEpgCurrentAndPolicyEnd - policyEndTimeInSeconds);

            KompatInstant now = dateProvider.now();
            KompatInstant alarmDateFromEpgCurrentTime = SCRATCHDateUtils.addSeconds(now, secondsBetweenEpgCurrentAndPolicyEnd);

            return createAlarm(alarmClock, now, alarmDateFromEpgCurrentTime, policy.policyExpirationTime(), policyFallbackScheduleRefreshInterval)
                    .onExpired();
        }
    }

    /**
     * Drops the context with index 0, which is the first combined value after playback starts.
     */
    private static class ExcludeInitialPlayStartedFilter implements SCRATCHFilter<StreamingSessionUpdateSignalContext>
    {
        @Override
        public boolean passesFilter(StreamingSessionUpdateSignalContext context)
        {
            return context.playPauseCount() > 0;
        }
    }

    /**
     * Builds one update context per distinct combined value. The alarm count is not copied into
     * the context; it only makes the combination change.
     */
    private static class AlarmExpiredAndIsPlayOrPausedToStreamingSessionUpdateContext implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Integer, StreamingExternalDeviceTarget, VideoPlayerState>, StreamingSessionUpdateSignalContext>
    {
        /**
         * Counts every mapped value, not only pauses and resumes, so playPauseCount is an emission
         * index starting at 0. getAndIncrement keeps the index consistent if values arrive on
         * several threads.
         */
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public StreamingSessionUpdateSignalContext apply(SCRATCHObservableCombineTriple.TripleValue<Integer, StreamingExternalDeviceTarget, VideoPlayerState> triple)
        {
            StreamingExternalDeviceTarget streamingExternalDeviceTarget = triple.second();
            VideoPlayerState playerState = triple.third();
            return StreamingSessionUpdateSignalContextImpl.builder()
                    .playPauseCount(count.getAndIncrement())
                    .streamingExternalDeviceTarget(streamingExternalDeviceTarget)
                    .playbackAction(playerState == VideoPlayerState.PLAY_PAUSED ? PlaybackAction.PAUSE : PlaybackAction.PLAY)
                    .build();
        }
    }
}
