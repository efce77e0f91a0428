/*
 * Emits a warning status when playback policy switches into mobile TV usage. Each successful
 * policy is converted to a PlaybackPolicy and compared with the previous one. WARNING results only
 * when the previous policy was not mobile TV usage and the new one is. Subscribers share one
 * stream, which starts at NO_WARNING and repeats no value.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.StreamingSessionToPlaybackSessionConverter;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.ticore.playback.mobility.TimeBasedRatingPlaybackWarningNotifier;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.concurrent.atomic.AtomicReference;

public class TimeBasedRatingPlaybackWarningNotifierImpl implements TimeBasedRatingPlaybackWarningNotifier {

    private final SCRATCHObservable<TBRWarningStatus> tbrWarningStatus;

    TimeBasedRatingPlaybackWarningNotifierImpl(SCRATCHObservable<SCRATCHStateData<Policy>> policy,
                                               PlaybackAvailabilityService playbackAvailabilityService,
                                               StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter) {
        // Failed or non-success states are dropped before mapping, so they never reset the
        // previous policy. For example, the successful policies A (not mobile), B (mobile) and C
        // (mobile) yield NO_WARNING, WARNING, NO_WARNING. The first NO_WARNING merges with the
        // subscription default.
        tbrWarningStatus = policy
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .map(new TbrWarningStatusMapper(streamingSessionToPlaybackSessionConverter, playbackAvailabilityService))
                .defaultValueOnSubscription(TBRWarningStatus.NO_WARNING)
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<TBRWarningStatus> warningStatus() {
        return tbrWarningStatus;
    }

    /**
     * Stateful: each result depends on the previous policy seen. The one instance built in the
     * constructor serves the whole notifier, so the previous policy is also kept across
     * resubscriptions.
     */
    private static class TbrWarningStatusMapper implements SCRATCHFunction<Policy, TBRWarningStatus> {

        private final AtomicReference<PlaybackPolicy> latestPolicy = new AtomicReference<>();
        private final StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter;
        private final PlaybackAvailabilityService playbackAvailabilityService;

        private TbrWarningStatusMapper(StreamingSessionToPlaybackSessionConverter streamingSessionToPlaybackSessionConverter,
                                       PlaybackAvailabilityService playbackAvailabilityService) {
            this.streamingSessionToPlaybackSessionConverter = streamingSessionToPlaybackSessionConverter;
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public TBRWarningStatus apply(Policy policy) {
            PlaybackPolicy newPolicy = streamingSessionToPlaybackSessionConverter.convert(policy, 0);
            // Swaps in the new policy and returns the old one in a single atomic step, so each
            // policy is compared with the one before it.
            PlaybackPolicy previousPolicy = latestPolicy.getAndSet(newPolicy);
            // The first policy has nothing to compare with, so it always yields NO_WARNING.
            if (previousPolicy != null) {
                boolean wasMobileTvUsage = playbackAvailabilityService.isMobileTvUsage(previousPolicy);
                boolean isMobileTvUsage = playbackAvailabilityService.isMobileTvUsage(newPolicy);

                // Only the change into mobile TV usage warns. Staying in mobile TV usage or
                // leaving it yields NO_WARNING.
                if (!wasMobileTvUsage && isMobileTvUsage) {
                    return TBRWarningStatus.WARNING;
                }
            }
            return TBRWarningStatus.NO_WARNING;
        }

    }
}
