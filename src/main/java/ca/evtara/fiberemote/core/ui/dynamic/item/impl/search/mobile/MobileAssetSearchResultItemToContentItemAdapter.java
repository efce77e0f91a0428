/*
 * Builds one content item cell for each on-demand asset result of a mobile search section.
 * doDecorate makes a subscription strategy that joins the direct and external subscription checks.
 * It wraps the result in a MobileAssetContentItem with the item's callback and keyboard shortcut
 * factory, and hands it back as an already successful state. The inner item keeps its services so
 * that initializeFields can look up the provider and derive one can-play observable for both the
 * marker and the artwork. Its download status is a transient observable, rebuilt after
 * deserialization from the current environment's master TV account id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.mobile;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.AssetSearchResultItemToCellTextListAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodContentCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;

/**
 * Turns the on-demand results of a mobile card section into content items. Every result is kept,
 * cards stack on the card being shown, and no "view all" cell is added. As for every asset search
 * cell, an asset is playable when its provider is subscribed, directly or through an external
 * subscription; the playback availability service given by the mappers is not needed for that.
 */
public class MobileAssetSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<AssetSearchResultItem>
{
    /**
     * Services kept only to be handed to each MobileAssetContentItem; the adapter itself calls
     * none of them.
     */
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final AnalyticsService analyticsService;
    private final DownloadAssetService downloadAssetService;
    /**
     * Used by each item once, to build the download asset id; the item does not keep it, which is
     * why deserialization takes the account from the environment instead.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final AnalyticsEventParameters analyticsEventParameters;

    public MobileAssetSearchResultItemToContentItemAdapter(NavigationService navigationService,
                                                           VodProviderForIdService vodProviderForIdService,
                                                           TransactionServiceProvider transactionServiceProvider,
                                                           PlaybackAvailabilityService playbackAvailabilityService,
                                                           AnalyticsService analyticsService,
                                                           DownloadAssetService downloadAssetService,
                                                           SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                                           AnalyticsEventParameters analyticsEventParameters)
    {
        // The base decorator gets the navigation service, true, Integer.MAX_VALUE and an empty
        // string; these settings hold for every cell this adapter builds.
        super(navigationService, true, Integer.MAX_VALUE, "");
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.analyticsService = analyticsService;
        this.downloadAssetService = downloadAssetService;
        this.tvAccountId = tvAccountId;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(AssetSearchResultItem item)
    {
        // A new composite is built for each result; it combines ONLY_SUBSCRIBED and
        // ONLY_EXTERNAL_SUBSCRIPTION, so an asset counts as playable through either check.
        VodProviderSubscriptionStrategy strategy = new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(
                Arrays.asList(VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED, VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION));
        // The callback and the keyboard shortcut factory come from the base decorator's factories
        // and are made for this one item.
        Cell contentItem = new MobileAssetContentItem(item,
                vodProviderForIdService,
                transactionServiceProvider,
                strategy,
                callbackFactory.createCallback(item),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(item),
                analyticsService,
                downloadAssetService,
                tvAccountId,
                analyticsEventParameters);
        // The cell is complete at once, so the returned state is already a success; the
        // asynchronous parts live in the cell's own observables.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(contentItem);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // An empty optional: this section offers no route to a longer list.
        return SCRATCHOptional.empty();
    }

    /**
     * An asset result without progress, button, channel logo or badge. Its marker and artwork follow
     * the can-play state, the download status and the transaction status.
     */
    @SuppressWarnings("serial")
    private static class MobileAssetContentItem extends BaseContentItem
    {
        /**
         * Non-transient fields go through default serialization; downloadStatus is transient and
         * is rebuilt by readObject.
         */
        private final AssetSearchResultItem item;
        private final VodProviderForIdService vodProviderForIdService;
        private final TransactionServiceProvider transactionServiceProvider;
        private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
        private final DownloadAssetService downloadAssetService;
        /**
         * Download status of this asset for the account; initializeFields reads it for the marker,
         * so it has to be set before initializeFields runs.
         */
        private transient SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus;

        MobileAssetContentItem(AssetSearchResultItem item,
                               VodProviderForIdService vodProviderForIdService,
                               TransactionServiceProvider transactionServiceProvider,
                               VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                               Executable.Callback<Cell> callback,
                               KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                               AnalyticsService analyticsService,
                               DownloadAssetService downloadAssetService,
                               SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                               AnalyticsEventParameters analyticsEventParameters)
        {
            super(analyticsService, analyticsEventParameters);
            this.item = item;
            this.vodProviderForIdService = vodProviderForIdService;
            this.transactionServiceProvider = transactionServiceProvider;
            this.vodProviderSubscriptionStrategy = vodProviderSubscriptionStrategy;
            this.downloadAssetService = downloadAssetService;
            // cellExecuteCallback and keyboardShortcutPromiseFactory are inherited from
            // BaseContentItem and set here rather than through its constructor.
            this.cellExecuteCallback = callback;
            this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
            // Last, because building the download status needs item and downloadAssetService to be
            // assigned already.
            initializeTransients(tvAccountId);
        }

        private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
        {
            // Default reading first restores item and downloadAssetService, which
            // initializeTransients needs; the account id then comes from the current environment's
            // master TV account, since the constructor's observable was not kept.
            stream.defaultReadObject();
            initializeTransients(EnvironmentFactory.currentEnvironment.provideMasterTvAccountId());
        }

        private void initializeTransients(SCRATCHObservable<SCRATCHStateData<String>> tvAccountId)
        {
            // The download id is made from the asset id and the account id observable, and the
            // status observable is looked up for that id.
            downloadStatus = downloadAssetService.downloadStatus(DownloadAssetUniqueIdFactory.createFrom(item.getAssetId(), tvAccountId));
        }

        @Override
        protected void initializeFields()
        {
            progress = PROGRESS_GONE;
            button = BUTTON_GONE;
            buttonProgress = PROGRESS_GONE;
            // The text lines are computed once from the item and wrapped in a constant observable,
            // so they do not change after initialization.
            lines = SCRATCHObservables.just(AssetSearchResultItemToCellTextListAdapter.sharedInstance().apply(item));
            // One provider lookup feeds both the can-play state and the source accessible
            // description.
            SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = vodProviderForIdService.vodProviderForId(item.getProviderId(), item.getSubProviderId());
            // canPlay joins the provider, the product type and the subscription strategy; the same
            // instance drives both the marker and the artwork, so they agree.
            VodContentCanPlayObservable canPlay = new VodContentCanPlayObservable(vodProviderObservable, item.getProductType(), vodProviderSubscriptionStrategy);
            // The marker is built from the download status, the universal or asset transaction
            // status from the item's transaction service, and static markers taken from the item,
            // then wrapped with canPlay.
            marker = MarkerFactory.wrap(canPlay,
                    VodAssetMarkerObservableFactory.create(downloadStatus,
                            transactionServiceProvider.get(item).universalOrAssetTransactionStatus(item),
                            VodAssetStaticMarkerFactory.create(item)));
            // Artwork is chosen from the item's show type and artworks, and also follows canPlay.
            imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                    .setShowType(item.getShowType())
                    .addArtworks(item.getArtworks())
                    .setCanPlayObservable(canPlay)
                    .build();
            channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
            badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
            sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithVodProviderStateData(vodProviderObservable);
        }
    }
}
