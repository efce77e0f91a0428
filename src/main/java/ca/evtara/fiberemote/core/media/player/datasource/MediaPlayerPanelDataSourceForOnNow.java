/*
 * Builds the player panel's "on now" list from the filtered channel list. listStateData maps each
 * channel state emitted by allChannels() through Mapper, then applies SCRATCHStateDataTakeMapper
 * with maxCellCount. Mapper passes pending and error states through unchanged. Otherwise it keeps
 * only channels that are subscribed and currently playable on the device, in their original order.
 */
package ca.evtara.fiberemote.core.media.player.datasource;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataTakeMapper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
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
 * Cell data source for playable, subscribed channels taken from the filtered channel list.
 */
public class MediaPlayerPanelDataSourceForOnNow extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannel>
{
    private final FilteredEpgChannelService channelService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Passed to SCRATCHStateDataTakeMapper, the final stage of the chain.
     */
    private final int maxCellCount;
    public MediaPlayerPanelDataSourceForOnNow(FilteredEpgChannelService channelService, PlaybackAvailabilityService playbackAvailabilityService, CellDecorator<EpgChannel> cellDecorator, int maxCellCount)
    {
        // NoOp pager decorator, so no pager decoration is added.
        super(cellDecorator, CellsPagerDecorator.NoOp.<EpgChannel>sharedInstance());
        this.channelService = channelService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.maxCellCount = maxCellCount;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> listStateData()
    {
        // Each new channel state is refiltered from scratch, so the output follows the latest
        // channel data only.
        return channelService.allChannels()
                .map(new Mapper(playbackAvailabilityService))
                .map(new SCRATCHStateDataTakeMapper<EpgChannel>(maxCellCount));
    }

    /**
     * Static and given the availability service explicitly, because it needs no other outer state.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHStateData<EpgChannelsDataEx>, SCRATCHStateData<List<EpgChannel>>> {
        private final PlaybackAvailabilityService playbackAvailabilityService;

        public Mapper(PlaybackAvailabilityService playbackAvailabilityService){
            this.playbackAvailabilityService = playbackAvailabilityService;
        }

        @Override
        public SCRATCHStateData<List<EpgChannel>> apply(SCRATCHStateData<EpgChannelsDataEx> channelsStateData) {
            // A pending input yields pending output, so the panel does not show a transient empty
            // list while loading.
            if(channelsStateData.isPending()){
                return SCRATCHStateData.createPending();
            }
            if(channelsStateData.hasErrors()){
                // Errors are forwarded with null data.
                return SCRATCHStateData.createWithErrors(channelsStateData.getErrors(), null);
            }
            EpgChannelsDataEx channelsData = channelsStateData.getData();
            // Reads filteredChannels(), not channels(). Null data or a null or empty filtered list
            // gives success with an empty list.
            if(channelsData != null && ! SCRATCHCollectionUtils.isNullOrEmpty(channelsData.filteredChannels())){
                List<EpgChannel> epgChannels = channelsData.filteredChannels();
                List<EpgChannel> list = new ArrayList<EpgChannel>(epgChannels.size());
                for(EpgChannel channel :epgChannels){
                    // Example: filtered list [X subscribed and playable, Y subscribed but not
                    // playable], so the result is [X].
                    if (channel.isSubscribed() && playbackAvailabilityService.isCurrentlyPlayableOnDevice(channel) ) {
                        list.add(channel);
                    }
                }
                // Returned as unmodifiable, so consumers cannot change the emitted list.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(list));
            }
            return SCRATCHStateData.createSuccess(Collections.<EpgChannel>emptyList());
        }
    }
}
