/*
 * Turns a list of recommendation envelopes into UI cells once both the VOD provider collection and
 * the EPG channel list have finished loading. createCellsFromList combines the two loaders and
 * waits for the first combined value in which neither side is pending.
 * VodProvidersAndChannelCallback then hands that value to onVodProviderAndChannelsLoaded. That
 * method looks up each item's channel or VOD provider and drops the items the SubscriptionFilter
 * rejects or that cannot be resolved. Each kept item goes to the decorator injected for its type,
 * and all gathered cells reach the caller's callback in one call.
 */
package ca.evtara.fiberemote.core.reco.dynamix;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.ArrayList;
import java.util.List;

public class CellDecoratorDynamixItem implements CellDecorator<DynamixItemEnvelop>
{
    private final FilteredEpgChannelService epgChannelService;
    private final ParentalControlService parentalControlService;
    /**
     * Delegates that build the actual cells. Each receives a one-element list per kept item, and
     * their callbacks append into the shared result list.
     */
    private final CellDecorator<EpgChannel> epgChannelCurrentScheduleCellDecorator;
    private final CellDecorator<VodAsset> vodAssetsFlowPanelCellDecorator;
    private final CellDecorator<VodSeries> vodSeriesFlowPanelCellDecorator;
    private final CellDecorator<LiveScheduleDynamixItem> liveScheduleDynamixItemToContentItemCellDecorator;
    private final DateProvider dateProvider;
    private final VodProvidersService vodProvidersService;
    /**
     * Decides for each item whether it is kept, based on the subscribed flag of its channel or VOD
     * provider.
     */
    private final SubscriptionFilter subscriptionFilter;

    //@formatter:off
    public CellDecoratorDynamixItem(FilteredEpgChannelService epgChannelService,
                                    ParentalControlService parentalControlService, 
                                    CellDecorator<EpgChannel> epgChannelCurrentScheduleCellDecorator, 
                                    CellDecorator<VodAsset> vodAssetsFlowPanelCellDecorator,
                                    CellDecorator<VodSeries> vodSeriesFlowPanelCellDecorator,
                                    CellDecorator<LiveScheduleDynamixItem> liveScheduleDynamixItemToContentItemCellDecorator,
                                    DateProvider dateProvider, 
                                    VodProvidersService vodProvidersService,
                                    SubscriptionFilter subscriptionFilter)
    //@formatter:on
    {
        this.epgChannelService = epgChannelService;
        this.parentalControlService = parentalControlService;
        this.epgChannelCurrentScheduleCellDecorator = epgChannelCurrentScheduleCellDecorator;
        this.vodAssetsFlowPanelCellDecorator = vodAssetsFlowPanelCellDecorator;
        this.vodSeriesFlowPanelCellDecorator = vodSeriesFlowPanelCellDecorator;
        this.liveScheduleDynamixItemToContentItemCellDecorator = liveScheduleDynamixItemToContentItemCellDecorator;
        this.dateProvider = dateProvider;
        this.vodProvidersService = vodProvidersService;
        this.subscriptionFilter = subscriptionFilter;
    }
    
    /**
     * Returns at once. The callback fires later, a single time, after both sources have loaded,
     * and gets an empty list when no item passes the checks.
     */
    @Override
    public void createCellsFromList(List<? extends DynamixItemEnvelop> list, CellCreatedCallback callback)
    {
        // waits until both the VOD providers and the channels are loaded
        final SCRATCHObservableCombinePair<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<EpgChannelsDataEx>> combinedLoader = new SCRATCHObservableCombinePair<>(vodProvidersService.vodProviderCollection(), epgChannelService.allChannels());
        // The filter must come before first(). Otherwise the first combined value, where one side
        // may still be pending, would be consumed and that side's data would be missing.
        combinedLoader
                .filter(new IgnoreAllPendingFilter())
                .first() // only one callback is accepted
                .subscribe(new VodProvidersAndChannelCallback(this, list, callback));
    }

    /**
     * Walks the envelopes in input order, and the switch picks the delegate by item type. Every
     * delegate callback appends to dynamixCells, which is then passed to the caller's callback, so
     * cells sit in the order their callbacks fired.
     */
    private void onVodProviderAndChannelsLoaded(VodProviderCollection providers,
                                                EpgChannelsDataEx channelsData,
                                                List<? extends DynamixItemEnvelop> list,
                                                CellCreatedCallback callback)
    {
        final List<Cell> dynamixCells = new ArrayList<>();
        
        // @formatter:off
        EpgChannel contentItemChannel;
        LiveChannelDynamixItem liveChannelItem;
        LiveScheduleDynamixItem liveScheduleItem;
        VodAssetDynamixItem vodAssetItem;
        VodSeriesDynamixItem vodSeriesItem;
        for (DynamixItemEnvelop itemEnvelop : list) {
            switch (itemEnvelop.getType()) {
                case LIVE_CHANNEL:
                    // A null channel payload drops every live item instead of failing the whole
                    // list. VOD items are still processed.
                    if (channelsData != null) {
                        liveChannelItem = (LiveChannelDynamixItem) itemEnvelop.getItem();
                        // The item's call sign is the key into the loaded channels. An unknown
                        // call sign yields null, and the item is skipped.
                        contentItemChannel = channelsData.channelById(liveChannelItem.getCallSign());
                        // With SUBSCRIBED_ONLY, an unsubscribed channel fails here and produces no
                        // cell.
                        if (contentItemChannel != null && subscriptionFilter.filter(contentItemChannel.isSubscribed())) {
                            epgChannelCurrentScheduleCellDecorator.createCellsFromList(TiCollectionsUtils.listOf(contentItemChannel),
                                    new CellCreatedCallback() {
                                        @Override
                                        public void onCellsCreated(List<Cell> cells) {
                                            dynamixCells.addAll(cells);
                                        }
                                    });
                        }
                    } 
                    break;
                case LIVE_SCHEDULE:
                    if (channelsData != null) {
                        liveScheduleItem = (LiveScheduleDynamixItem) itemEnvelop.getItem();
                        contentItemChannel = channelsData.channelById(liveScheduleItem.getCallSign());
                        if (contentItemChannel != null && subscriptionFilter.filter(contentItemChannel.isSubscribed())) {
                            // A program is skipped when isInThePast reports its end time as past
                            // relative to dateProvider.now(). This applies even if its channel
                            // passed the subscription check.
                            if (!SCRATCHDateUtils.isInThePast(dateProvider.now(), liveScheduleItem.getEpgSchedule().getEndTime())) {
                                // The schedule item itself, not the resolved channel, is what the
                                // delegate receives.
                                liveScheduleDynamixItemToContentItemCellDecorator.createCellsFromList(TiCollectionsUtils.listOf(liveScheduleItem), new CellCreatedCallback() {
                                    @Override
                                    public void onCellsCreated(List<Cell> cells) {
                                        dynamixCells.addAll(cells);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case VOD_ASSET:
                    // A null provider collection drops every VOD asset and VOD series item, while
                    // live items are unaffected.
                    if (providers != null) {
                        vodAssetItem = (VodAssetDynamixItem) itemEnvelop.getItem();
                        PersistedVodAsset persistedVodAsset = vodAssetItem.getVodAsset();
                        // The persisted asset carries only a rating identifier. The display name
                        // is resolved from the current parental control bundle and stored in the
                        // VodAssetImpl built next.
                        String ratingName = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), persistedVodAsset.getRatingIdentifier());
                        VodAssetImpl vodAsset = new VodAssetImpl(vodAssetItem.getVodAsset(), ratingName);

                        // Providers are matched on both provider id and sub-provider id. No match
                        // means the asset is skipped.
                        VodProvider matchingProvider = providers.findById(vodAsset.getProviderId(), vodAsset.getSubProviderId());
                        if (matchingProvider != null && subscriptionFilter.filter(matchingProvider.isSubscribed())) {
                            vodAssetsFlowPanelCellDecorator.createCellsFromList(TiCollectionsUtils.listOf(vodAsset), new CellCreatedCallback() {
                                @Override
                                public void onCellsCreated(List<Cell> cells) {
                                    dynamixCells.addAll(cells);
                                }
                            });
                        }
                    }
                    break;
                case VOD_SERIES:
                    if (providers != null) {
                        vodSeriesItem = (VodSeriesDynamixItem) itemEnvelop.getItem();
                        VodSeries vodSeries = vodSeriesItem.getVodSeries();
                        // Same provider lookup and subscription test as for assets, applied to the
                        // series.
                        VodProvider matchingProvider = providers.findById(vodSeries.getProviderId(), vodSeries.getSubProviderId());
                        if (matchingProvider != null && subscriptionFilter.filter(matchingProvider.isSubscribed())) {
                            vodSeriesFlowPanelCellDecorator.createCellsFromList(TiCollectionsUtils.listOf(vodSeries), new CellCreatedCallback() {
                                @Override
                                public void onCellsCreated(List<Cell> cells) {
                                    dynamixCells.addAll(cells);
                                }
                            });
                        }
                    }
                    break;
                // VOD_PROVIDER and UNKNOWN envelopes land here and add no cell.
                case UNKNOWN:
                default:
                    break;
            }
        }
        // @formatter:on
        
        callback.onCellsCreated(dynamixCells);
    }
    
    /**
     * Subscriber for the combined loader. The decorator passed to super comes back as parent in
     * onEvent, which forwards the loaded pair together with the stored items and callback.
     */
    private static class VodProvidersAndChannelCallback extends
            SCRATCHObservable.CallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<EpgChannelsDataEx>>, CellDecoratorDynamixItem>
    {
        private final List<? extends DynamixItemEnvelop> items;
        private final CellCreatedCallback cellCreatedCallback;
        
        VodProvidersAndChannelCallback(CellDecoratorDynamixItem parent, List<? extends DynamixItemEnvelop> items, CellCreatedCallback cellCreatedCallback)
        {
            super(parent);
            this.items = items;
            this.cellCreatedCallback = cellCreatedCallback;
        }
        
        @Override
        protected void onEvent(SCRATCHObservableToken token, SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<EpgChannelsDataEx>> value, CellDecoratorDynamixItem parent)
        {
            // Either getData() may be null. onVodProviderAndChannelsLoaded tests each one and
            // skips only the item types that need it.
            parent.onVodProviderAndChannelsLoaded(value.first().getData(), value.second().getData(), items, cellCreatedCallback);
        }
    }
    
    private static class IgnoreAllPendingFilter implements
            SCRATCHFilter<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<EpgChannelsDataEx>>>
    {
        
        @Override
        public boolean passesFilter(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<VodProviderCollection>, SCRATCHStateData<EpgChannelsDataEx>> value)
        {
            // For example, providers loaded but channels still pending gives false, so that value
            // is ignored and the subscription waits for the next one.
            return !value.first().isPending() && !value.second().isPending();
        }
    }
    
    /**
     * Maps an item's subscribed flag to keep or drop.
     */
    public enum SubscriptionFilter
    {
        /**
         * The arguments are (showSubscribed, showNotSubscribed). NO_FILTERING keeps every item,
         * SUBSCRIBED_ONLY drops unsubscribed ones and UNSUBSCRIBED_ONLY drops subscribed ones.
         */
        NO_FILTERING(true, true), SUBSCRIBED_ONLY(true, false), UNSUBSCRIBED_ONLY(false, true);
        
        private final boolean showSubscribed;
        private final boolean showNotSubscribed;
        
        private SubscriptionFilter(boolean showSubscribed, boolean showNotSubscribed)
        {
            this.showSubscribed = showSubscribed;
            this.showNotSubscribed = showNotSubscribed;
        }
        
        /**
         * @return TRUE if the item should be showed, false otherwise. 
         */
        public boolean filter(boolean subscribed)
        {
            // For example, UNSUBSCRIBED_ONLY.filter(true) returns showSubscribed, which is false,
            // so the item is hidden.
            return subscribed ? showSubscribed : showNotSubscribed;
        }
        
    }
}
