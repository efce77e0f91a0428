/*
 * Builds the list for the favorite-channels panel. It combines the full channel list, the favorite
 * collection and the recently watched channels into one observable, and maps each combined value
 * to a state that holds the favorite channels ordered by recent viewing. Error and pending states
 * of the channel list and the recent list pass through before any data is read, so the resolver
 * runs only when both have loaded. The base class subscribes to listStateData on attach and turns
 * each result into a pager of cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class EpgFavoriteChannelsFlowPanelCellsDataSourceStateList extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannel> {

    private final FilteredEpgChannelService epgChannelService;
    private final FavoriteService favoriteService;
    private final RecentlyWatchedService recentlyWatchedService;
    /**
     * Holds no state, so one instance is created here and reused for every combined emission.
     */
    private final FavoriteChannelsResolver favoriteChannelsResolver;

    public EpgFavoriteChannelsFlowPanelCellsDataSourceStateList(CellDecorator<EpgChannel> cellDecorator,
                                                                FilteredEpgChannelService epgChannelService,
                                                                FavoriteService favoriteService,
                                                                RecentlyWatchedService recentlyWatchedService,
                                                                CellsPagerDecorator cellsPagerDecorator) {
        super(cellDecorator, cellsPagerDecorator);
        this.epgChannelService = epgChannelService;
        this.favoriteService = favoriteService;
        favoriteChannelsResolver = new FavoriteChannelsResolver();
        this.recentlyWatchedService = recentlyWatchedService;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> listStateData() {
        // Any one of the three sources changing recomputes the list. distinctUntilChanged drops
        // repeated identical triples, so the mapping and the cell creation after it are not rerun
        // for them.
        return new SCRATCHObservableCombineTriple<>(epgChannelService.allChannels(), favoriteService.favoriteChannelCollection(),
                recentlyWatchedService.recentChannels()).distinctUntilChanged().map(new SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection, SCRATCHStateData<List<EpgChannel>>>, SCRATCHStateData<List<EpgChannel>>>() {
            @Override
            public SCRATCHStateData<List<EpgChannel>> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<EpgChannelsDataEx>, FavoriteChannelCollection, SCRATCHStateData<List<EpgChannel>>> input) {
                SCRATCHStateData<EpgChannelsDataEx> allChannelsData = input.first();
                SCRATCHStateData<List<EpgChannel>> recentlyWatchedChannelsData = input.third();

                // Errors are checked before pending: if the channel list failed while recent
                // channels are still loading, the result is an error state, not pending. Only the
                // first and third values are state data, so the favorite collection is not checked
                // here.
                if (SCRATCHStateDataUtils.anyStateDataHasErrors(allChannelsData, recentlyWatchedChannelsData)) {
                    // The errors of both sources are merged into a single state that carries no
                    // data.
                    return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(allChannelsData, recentlyWatchedChannelsData), null);
                } else if (SCRATCHStateDataUtils.anyStateDataIsPending(allChannelsData, recentlyWatchedChannelsData)) {
                    return SCRATCHStateData.createPending();
                } else {
                    FavoriteChannelCollection favoriteChannelCollection = input.second();

                    // Past both checks the channel state must hold data; Validate.notNull rejects
                    // a success state that has none.
                    List<EpgChannel> allChannels = Validate.notNull(allChannelsData.getData()).channels();
                    // A missing recent list is treated as empty, so the resolver keeps the channel
                    // list's own order.
                    List<EpgChannel> recentlyWatchedChannels = SCRATCHCollectionUtils.nullSafe(recentlyWatchedChannelsData.getData());
                    return SCRATCHStateData.createSuccess(favoriteChannelsResolver.resolve(allChannels, favoriteChannelCollection, recentlyWatchedChannels));
                }
            }
        });
    }

}
