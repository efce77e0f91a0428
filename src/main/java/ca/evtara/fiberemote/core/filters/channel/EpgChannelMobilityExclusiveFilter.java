/*
 * Passes a channel only when PlaybackAvailabilityService reports it as mobility exclusive. The
 * service's answer is read once through captureInnerValueOrNull and reduced to a plain boolean.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Passes if a channel is mobility exclusive
 */
public class EpgChannelMobilityExclusiveFilter implements Filter<EpgChannel> {

    private final PlaybackAvailabilityService playbackAvailabilityService;

    public EpgChannelMobilityExclusiveFilter(PlaybackAvailabilityService playbackAvailabilityService) {
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    @Override
    public boolean passesFilter(EpgChannel epgChannel) {
        SCRATCHStateData<Boolean> isMobilityExclusiveStateData = SCRATCHObservableUtil.captureInnerValueOrNull(playbackAvailabilityService
                .isMobilityExclusive(epgChannel));
        // Starts as false, so the channel passes only when a successful state carries true; a null
        // capture, a failed state or null data all make it fail.
        Boolean isMobilityExclusive = false;
        if (isMobilityExclusiveStateData != null && isMobilityExclusiveStateData.isSuccess()) {
            isMobilityExclusive = isMobilityExclusiveStateData.getData();
        }

        // Guards against getData returning null, which would throw on unboxing to the primitive
        // return type.
        return isMobilityExclusive == null ? Boolean.FALSE : isMobilityExclusive;

    }
}
