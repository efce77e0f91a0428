/*
 * Builds the player panel's recent-channels list from RecentlyWatchedService. Each emitted
 * recent-channel state goes through Mapper and then through SCRATCHStateDataTakeMapper with
 * maxCellCount. Mapper passes pending and error states through and drops channels that are
 * unsubscribed or not currently playable. It keeps the order the service supplied.
 */
package ca.evtara.fiberemote.core.media.player.datasource;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataTakeMapper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cell data source for recently watched channels that can still be played on this device.
 */
public class MediaPlayerPanelDataSourceForRecentChannels extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannel>
{
    private final RecentlyWatchedService recentlyWatchedService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Passed to SCRATCHStateDataTakeMapper. Filtering happens before it, so this value applies to
     * channels that already passed Mapper.
     */
    private final int maxCellCount;
    public MediaPlayerPanelDataSourceForRecentChannels(RecentlyWatchedService recentlyWatchedService, PlaybackAvailabilityService playbackAvailabilityService, CellDecorator<EpgChannel> cellDecorator, int maxCellCount)
    {
        // NoOp pager decorator, so no pager decoration is added.
        super(cellDecorator, CellsPagerDecorator.NoOp.<EpgChannel>sharedInstance());
        this.recentlyWatchedService = recentlyWatchedService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.maxCellCount = maxCellCount;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> listStateData()
    {
        return recentlyWatchedService.recentChannels()
                .map(new Mapper(playbackAvailabilityService))
                .map(new SCRATCHStateDataTakeMapper<EpgChannel>(maxCellCount));
    }

    /**
     * Input and output are both channel-list state. It is static because it only needs the
     * availability service.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHStateData<List<EpgChannel>>,SCRATCHStateData<List<EpgChannel>>>{
        private final PlaybackAvailabilityService playbackAvailabilityService;

        public Mapper(PlaybackAvailabilityService playbackAvailabilityService){
            this.playbackAvailabilityService = playbackAvailabilityService;
        }
        @Override
        public SCRATCHStateData<List<EpgChannel>> apply(SCRATCHStateData<List<EpgChannel>> channelsStateData) {
            // A pending state is mapped to a fresh pending state of the output type.
            if(channelsStateData.isPending()){
                return SCRATCHStateData.createPending();
            }
            if(channelsStateData.hasErrors()){
                // Errors are forwarded with null data.
                return SCRATCHStateData.createWithErrors(channelsStateData.getErrors(), null);
            }
            List<EpgChannel> channels = channelsStateData.getData();
            // A null or empty recent list is a success with an empty list, not an error.
            if(SCRATCHCollectionUtils.isNullOrEmpty(channels)){
                return SCRATCHStateData.createSuccess(Collections.<EpgChannel>emptyList());
            }
            List<EpgChannel> list = new ArrayList<EpgChannel>(channels.size());
            for(EpgChannel channel :channels){
                // Example: recent [R1 playable, R2 unsubscribed, R3 playable] gives [R1, R3],
                // still in recency order.
                if (channel.isSubscribed() && playbackAvailabilityService.isCurrentlyPlayableOnDevice(channel) ) {
                    list.add(channel);
                }
            }
            // Returned as unmodifiable, so consumers cannot change the emitted list.
            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(list));
        }
    }
}
