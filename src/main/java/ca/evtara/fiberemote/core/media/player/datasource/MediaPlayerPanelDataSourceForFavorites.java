/*
 * Builds the player panel's favourites list of channels as a stream of state data. listStateData
 * combines the latest full channel list with the latest favourite collection, and each pair goes
 * through Mapper. Mapper passes pending and error states through and otherwise keeps subscribed,
 * currently playable favourites in channel order. SCRATCHStateDataTakeMapper, built with
 * maxCellCount, then shapes the result. Mapper looks up both inputs by the observable instances it
 * holds, so it must be given the exact instances that were appended to the combiner.
 */
package ca.evtara.fiberemote.core.media.player.datasource;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.channel.EpgFavoriteChannelsFilter;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataTakeMapper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cell data source for the favourite channels the device can play now.
 */
public class MediaPlayerPanelDataSourceForFavorites extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannel>
{
    private final FilteredEpgChannelService channelService;
    private final FavoriteService favoriteService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Passed to SCRATCHStateDataTakeMapper for the last step of the chain. This class never checks
     * its value.
     */
    private final int maxCellCount;

    public MediaPlayerPanelDataSourceForFavorites(FilteredEpgChannelService channelService, FavoriteService favoriteService, PlaybackAvailabilityService playbackAvailabilityService, CellDecorator<EpgChannel> cellDecorator, int maxCellCount)
    {
        // NoOp pager decorator, so the cells get no pager decoration.
        super(cellDecorator, CellsPagerDecorator.NoOp.<EpgChannel>sharedInstance());
        this.channelService = channelService;
        this.favoriteService = favoriteService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.maxCellCount = maxCellCount;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> listStateData()
    {
        // Kept in locals because the same instances are both appended to the combiner and given to
        // Mapper, which uses them as lookup keys into LatestValues. A fresh call to allChannels()
        // would not work as a key.
        final SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannelsObservable = channelService.allChannels();
        final SCRATCHObservable<FavoriteChannelCollection> favoriteChannelsObservable = favoriteService.favoriteChannelCollection();
        // Combine-latest emits again whenever either source changes, so editing a favourite
        // rebuilds the list without a new channel fetch.
        return SCRATCHObservableCombineLatest.builder()
                .append(allChannelsObservable)
                .append(favoriteChannelsObservable)
                .buildEx()
                .map(new Mapper(allChannelsObservable,favoriteChannelsObservable))
                .map(new SCRATCHStateDataTakeMapper<EpgChannel>(maxCellCount));
    }

    /**
     * Non-static so that apply can use the outer playbackAvailabilityService.
     */
    private class Mapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues,SCRATCHStateData<List<EpgChannel>>> {
        private final SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>>allChannelsObservable ;
        private final SCRATCHObservable<FavoriteChannelCollection> favoriteChannelsObservable;

        public Mapper(SCRATCHObservable<SCRATCHStateData<EpgChannelsDataEx>> allChannelsObservable,SCRATCHObservable<FavoriteChannelCollection> favoriteChannelsObservable){
            this.allChannelsObservable = allChannelsObservable;
            this.favoriteChannelsObservable = favoriteChannelsObservable;
        }

        @Override
        public SCRATCHStateData<List<EpgChannel>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // The channel state decides pending and error. The favourite collection is only read
            // once channel data is usable.
            final SCRATCHStateData<EpgChannelsDataEx> channelsStateData = latestValues.from(allChannelsObservable);
            if(channelsStateData.isPending()){
                return SCRATCHStateData.createPending();
            }
            if(channelsStateData.hasErrors()){
                // Errors are forwarded with null data, so no partial list is shown.
                return SCRATCHStateData.createWithErrors(channelsStateData.getErrors(), null);
            }
            EpgChannelsDataEx channelsData = channelsStateData.getData();
            // Null data or a null or empty channel list is treated as success with an empty list,
            // not as an error.
            if(channelsData != null && ! SCRATCHCollectionUtils.isNullOrEmpty(channelsData.channels())){
                final FavoriteChannelCollection favoriteChannelCollection = latestValues.from(favoriteChannelsObservable);
                final EpgFavoriteChannelsFilter favoritesFilter = new EpgFavoriteChannelsFilter(favoriteChannelCollection);
                // Uses channels(), the full list, not filteredChannels() as the on-now source
                // does.
                List<EpgChannel> epgChannels = channelsData.channels();
                // Presized to the worst case, where every channel passes.
                List<EpgChannel> list = new ArrayList<EpgChannel>(epgChannels.size());
                for(EpgChannel channel :epgChannels){
                    // A channel is kept only when all three checks pass, and they run in this
                    // order. Example: A is subscribed, playable and a favourite, so it is kept. B
                    // is not subscribed, so it is dropped before any playability check. C is a
                    // favourite but not playable, so it is dropped. The result is [A].
                    if (channel.isSubscribed() && playbackAvailabilityService.isCurrentlyPlayableOnDevice(channel) && favoritesFilter.passesFilter(channel) ) {
                        list.add(channel);
                    }
                }
                // Wrapped as unmodifiable so downstream consumers cannot change the emitted list.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(list));
            }
            return SCRATCHStateData.createSuccess(Collections.<EpgChannel>emptyList());
        }
    }

}
