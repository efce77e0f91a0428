/*
 * Wraps one on-demand asset search result as a content item and derives all of its display state
 * as observables. The cell's text lines, marker, artwork and provider-logo image flows and
 * accessible description are built from the result's fields and the injected services. One
 * provider lookup is shared by the playability check, the channel logo and the accessible
 * description. The download status observable is transient: the constructor builds it from the
 * given TV account id, and readObject rebuilds it after deserialization from the current
 * environment's master TV account id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodContentCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

class AssetSearchResultItemContentItem extends BaseContentItem
{
    /**
     * The search result that every derived field reads: provider and sub-provider ids, product
     * type, show type, artworks and asset id.
     */
    private final AssetSearchResultItem item;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final ArtworkService artworkService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    private final DownloadAssetService downloadAssetService;
    /**
     * Not serialized; initializeTransients sets it from both the constructor and readObject, and
     * the marker built in initializeFields reads it.
     */
    private transient SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus;

    /**
     * The callback and keyboard shortcut factory go into inherited fields. tvAccountId is not kept
     * in a field, so only the download status built here ever sees it.
     */
    AssetSearchResultItemContentItem(AssetSearchResultItem item,
                                     VodProviderForIdService vodProviderForIdService,
                                     TransactionServiceProvider transactionServiceProvider,
                                     VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                     ArtworkService artworkService,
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
        this.artworkService = artworkService;
        this.downloadAssetService = downloadAssetService;
        this.cellExecuteCallback = callback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        // Builds the download status before the object is returned to the caller; the marker in
        // initializeFields depends on this field.
        this.initializeTransients(tvAccountId);
    }

    @Override
    protected void initializeFields()
    {
        // Search result cells show no progress bar, no action button and no button progress.
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;
        // A single provider lookup by provider and sub-provider id, passed to the playability
        // check, the channel logo and the accessible description so all three read the same
        // provider state.
        final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = vodProviderForIdService.vodProviderForId(item.getProviderId(), item.getSubProviderId());
        // Lines are computed once from the item and wrapped in a constant observable, so they do
        // not change after the item is built.
        this.lines = SCRATCHObservables.just(getLines(item));
        // The transaction service is picked per item, and its transaction status for this item
        // feeds the marker.
        final TransactionService transactionService = transactionServiceProvider.get(item);
        // Combines provider state, product type and the subscription strategy passed in by the
        // adapter. The marker and the artwork flow both use it.
        VodContentCanPlayObservable vodContentCanPlayObservable = new VodContentCanPlayObservable(vodProviderObservable,
                item.getProductType(),
                vodProviderSubscriptionStrategy);
        // The marker observable merges download status, transaction status and static markers
        // taken from the item, then is wrapped together with the playability observable.
        marker = MarkerFactory.wrap(vodContentCanPlayObservable,
                VodAssetMarkerObservableFactory.create(downloadStatus, transactionService.universalOrAssetTransactionStatus(item), VodAssetStaticMarkerFactory.create(item)));
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(item.getShowType())
                .addArtworks(item.getArtworks())
                .setCanPlayObservable(vodContentCanPlayObservable)
                .build();
        // The channel logo is resolved from the same provider observable and the item's product
        // type through the artwork service.
        channelLogoImageFlowObservableFactory = new VodProviderChannelLogoImageFlowObservableFactory(vodProviderObservable, item.getProductType(), artworkService);
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithVodProviderStateData(vodProviderObservable);
    }

    /**
     * Custom deserialization. defaultReadObject must run first because initializeTransients reads
     * item and downloadAssetService. The account id used is the environment's master one, because
     * the original argument was never stored.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        inputStream.defaultReadObject();
        initializeTransients(EnvironmentFactory.currentEnvironment.provideMasterTvAccountId());
    }

    private void initializeTransients(SCRATCHObservable<SCRATCHStateData<String>> tvAccountId)
    {
        // The download entry is keyed by an id built from the asset id together with the TV
        // account id observable.
        downloadStatus = downloadAssetService.downloadStatus(DownloadAssetUniqueIdFactory.createFrom(item.getAssetId(), tvAccountId));
    }

    /**
     * Delegates to the shared stateless adapter, so every item formats its lines the same way.
     */
    private List<CellText> getLines(AssetSearchResultItem item)
    {
        return AssetSearchResultItemToCellTextListAdapter.sharedInstance().apply(item);
    }
}
