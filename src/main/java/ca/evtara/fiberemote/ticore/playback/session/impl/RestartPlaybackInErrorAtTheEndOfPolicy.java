/*
 * For live sessions, produces a retry flag that turns true once the EPG current time falls outside
 * the last successful policy's date range, with the range's end shifted by a random delay. Each
 * true from the retry-on-error input switches to watching the latest policy. Each policy in turn
 * switches to watching the EPG current time, mapped to whether it lies outside that range. The
 * result stops after its first true, drops repeated values and starts at false. Non-live sessions
 * get a constant false.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.session.DateRandomDelayGenerator;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class RestartPlaybackInErrorAtTheEndOfPolicy implements RestartPlaybackSignal {

    private final SCRATCHObservable<Boolean> retrySignal;

    public RestartPlaybackInErrorAtTheEndOfPolicy(DateRandomDelayGenerator retrySessionRandomDelayGenerator,
                                                  PlaybackSessionType playbackSessionType,
                                                  SCRATCHObservable<Boolean> retryOnErrorSignal,
                                                  SCRATCHObservable<SCRATCHStateData<Policy>> lastPolicy,
                                                  SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider) {

        // Only live session types watch the policy range; every other type gets a stream of false.
        if (playbackSessionType.isLivePlaybackSessionType()) {
            this.retrySignal = retryOnErrorSignal
                    .switchMap(new ValidateIfPlaybackInErrorReachEndOfLastPolicy(lastPolicy, retrySessionRandomDelayGenerator, playbackInfoProvider))
                    // Takes the values while the EPG current time is still in the policy date range (false), including the first true
                    .takeWhileAndIncludeLastValue(SCRATCHMappers.isFalse())
                    .distinctUntilChanged()
                    .defaultValueOnSubscription(false)
                    .share();
        } else {
            this.retrySignal = SCRATCHObservables.justFalse();
        }
    }

    @Override
    public SCRATCHObservable<Boolean> retrySignal() {
        return retrySignal;
    }

    /**
     * Maps each retry-on-error value to an observable of whether playback should restart.
     */
    private static class ValidateIfPlaybackInErrorReachEndOfLastPolicy implements SCRATCHFunction<Boolean, SCRATCHObservable<Boolean>> {

        private final SCRATCHObservable<SCRATCHStateData<Policy>> lastPolicy;
        private final DateRandomDelayGenerator retrySessionRandomDelayGenerator;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        private ValidateIfPlaybackInErrorReachEndOfLastPolicy(SCRATCHObservable<SCRATCHStateData<Policy>> lastPolicy,
                                                              DateRandomDelayGenerator retrySessionRandomDelayGenerator,
                                                              SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider) {
            this.lastPolicy = lastPolicy;
            this.retrySessionRandomDelayGenerator = retrySessionRandomDelayGenerator;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Boolean retry) {
            // A false input replaces any running policy watch with a single false.
            if (retry) {
                // Policy state data that is not a success is skipped, so the watch waits for a
                // usable policy.
                return lastPolicy.filter(SCRATCHFilters.<Policy>isSuccess())
                        .map(SCRATCHMappers.<Policy>getData())
                        .switchMap(new IsEpgCurrentTimeOutsideLastPolicyDateRange(retrySessionRandomDelayGenerator, playbackInfoProvider));
            } else {
                return SCRATCHObservables.justFalse();
            }
        }


    }

    /**
     * Maps an EPG time to true when it lies outside a policy's start and its randomized end.
     */
    private static class IsNotInPolicyDateRange implements SCRATCHFunction<KompatInstant, Boolean> {
        private final KompatInstant policyStartTime;
        private final KompatInstant policyEndTimeWithRandomness;

        private IsNotInPolicyDateRange(KompatInstant policyStartTime, KompatInstant policyEndTimeWithRandomness) {
            this.policyStartTime = policyStartTime;
            this.policyEndTimeWithRandomness = policyEndTimeWithRandomness;
        }

        @Override
        public Boolean apply(KompatInstant epgCurrentTime) {
            // Both bounds are inclusive, so a time equal to the start or to the randomized end
            // counts as inside and yields false. For example, with a start of 10:00 and a
            // randomized end of 11:02, 11:02 gives false and 11:03 gives true; any time before
            // 10:00 also gives true.
            return !SCRATCHDateUtils.isDateBetweenInclusive(epgCurrentTime, policyStartTime, policyEndTimeWithRandomness);
        }
    }

    /**
     * Maps each successful policy to a stream of EPG-time checks against that policy's range.
     */
    private static class IsEpgCurrentTimeOutsideLastPolicyDateRange implements SCRATCHFunction<Policy, SCRATCHObservable<Boolean>> {

        private final Logger logger = LivePauseLoggerBuilder.createLogger(RestartPlaybackInErrorAtTheEndOfPolicy.class);

        private final DateRandomDelayGenerator retrySessionRandomDelayGenerator;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider;

        public IsEpgCurrentTimeOutsideLastPolicyDateRange(DateRandomDelayGenerator retrySessionRandomDelayGenerator, 
                                                          SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider) {
            this.retrySessionRandomDelayGenerator = retrySessionRandomDelayGenerator;
            this.playbackInfoProvider = playbackInfoProvider;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(final Policy policy) {
            // The random delay is applied once per policy, so every EPG tick for that policy is
            // compared with the same end time.
            final KompatInstant policyEndTimeWithRandomness = retrySessionRandomDelayGenerator.addRandomnessToDate(policy.endTime());
            logger.d("Will retry playback session at end of current policy %s", policyEndTimeWithRandomness);
            // The EPG time comes from the playback info provider; unsuccessful time data is
            // dropped before the range check.
            return playbackInfoProvider.compose(PlaybackInfoProviderTransformers.asEpgCurrentTime())
                    .filter(SCRATCHFilters.<KompatInstant>isSuccess())
                    .map(SCRATCHMappers.<KompatInstant>getData())
                    .map(new IsNotInPolicyDateRange(policy.startTime(), policyEndTimeWithRandomness));
        }
    }

}
