/*
 * Content item for one VOD asset. initializeFields derives every display observable of the item
 * from that asset and the injected services, so it depends on the fields set in the constructor.
 * The downloadable-asset observable is shared between the progress bar and the download status
 * used by the marker. The provider observable feeds the can-play state, the channel logo and the
 * accessible description, and the can-play state in turn drives both the marker and the image.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadAssetProgress;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.List;

public class VodAssetContentItem extends BaseContentItem {

    protected final VodAsset vodAsset;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionService transactionService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    protected final DownloadAssetService downloadAssetService;

    public VodAssetContentItem(VodAsset vodAsset,
                               ArtworkService artworkService,
                               VodProviderForIdService vodProviderForIdService,
                               TransactionService transactionService,
                               VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                               Executable.Callback<Cell> executeCallback,
                               KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                               DownloadAssetService downloadAssetService,
                               AnalyticsService analyticsService,
                               AnalyticsEventParameters analyticsEventParameters) {
        super(analyticsService, analyticsEventParameters);
        this.vodAsset = vodAsset;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionService = transactionService;
        this.vodProviderSubscriptionStrategy = vodProviderSubscriptionStrategy;
        this.downloadAssetService = downloadAssetService;
        // The callback is stored here and checked for null only later, in initializeFields.
        this.cellExecuteCallback = executeCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields() {
        final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = vodProviderForIdService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId());
        // share lets the progress and download-status chains reuse one upstream instead of each
        // subscribing separately to createDownloadableVodAsset.
        final SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableVodAssetObservable = downloadAssetService.createDownloadableVodAsset(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset))).share();
        // switchMap follows the status of the current download asset. Equal consecutive states are
        // dropped, and share avoids resubscribing for the marker factory.
        final SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatusObservable = downloadableVodAssetObservable.switchMap(new AsDownloadStatus()).distinctUntilChanged().share();
        final SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatusSCRATCHObservable = transactionService.universalOrAssetTransactionStatus(vodAsset);
        // One can-play instance is used both by the marker wrapper and by the image factory, where
        // it chooses between the normal and the grey placeholder.
        final VodContentCanPlayObservable canPlayObservable = new VodContentCanPlayObservable(vodProviderObservable, vodAsset.getProductType(), vodProviderSubscriptionStrategy);

        this.progress = downloadableVodAssetObservable.switchMap(new AsDownloadableProgressInfo());
        // This cell never shows a button or button progress.
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        // Fails initialization if the constructor received a null execute callback.
        this.cellExecuteCallback = Validate.notNull(cellExecuteCallback);
        // Lines are computed once from the asset and never change afterwards.
        this.lines = SCRATCHObservables.just(getLines(vodAsset));
        // Static markers of the asset are combined with the live download and transaction status,
        // then wrapped with the can-play state.
        this.marker = MarkerFactory.wrap(
                canPlayObservable,
                VodAssetMarkerObservableFactory.create(downloadStatusObservable,
                        transactionStatusSCRATCHObservable,
                        VodAssetStaticMarkerFactory.create(vodAsset)));
        // Uses the asset's fixed show type and its own artworks. Blur is never set here, so the
        // regular cell artwork is used.
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(vodAsset.getShowType())
                .addArtworks(vodAsset.getArtworks())
                .setCanPlayObservable(canPlayObservable)
                .build();
        this.channelLogoImageFlowObservableFactory = new VodProviderChannelLogoImageFlowObservableFactory(
                vodProviderObservable,
                vodAsset.getProductType(),
                artworkService);
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        // TVOD items get no source description. All other product types describe their source from
        // the provider state.
        if (vodAsset.getProductType() == ProductType.TVOD) {
            sourceAccessibleDescription = ContentItemSourceAccessibleDescription.NONE;
        } else {
            sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithVodProviderStateData(vodProviderObservable);
        }
    }

    /**
     * Subclasses can override this to change the text lines shown for the asset.
     */
    protected List<CellText> getLines(VodAsset vodAsset) {
        return VodAssetToCellTextListAdaptor.sharedInstance().apply(vodAsset);
    }

    /**
     * A successful state follows the progress of its download asset. A pending or failed state
     * hides the progress.
     */
    private static class AsDownloadableProgressInfo implements SCRATCHFunction<SCRATCHStateData<Downloadable<VodAsset>>, SCRATCHObservable<VisibilityDecorator<ProgressInfo>>> {
        @Override
        public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> apply(SCRATCHStateData<Downloadable<VodAsset>> from) {
            if (from.isSuccess()) {
                return DownloadAssetProgress.from(from.getNonNullData().downloadAsset());
            } else {
                return SCRATCHObservables.<VisibilityDecorator<ProgressInfo>>just(VisibilityDecoratorImpl.<ProgressInfo>gone());
            }
        }
    }

    /**
     * Pending and error states are passed on without subscribing to anything. A successful state
     * switches to the live status stream of the download asset, converted into state data.
     */
    private static class AsDownloadStatus implements SCRATCHFunction<SCRATCHStateData<Downloadable<VodAsset>>, SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>>> {
        @Override
        public SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> apply(SCRATCHStateData<Downloadable<VodAsset>> downloadableStateData) {
            if (downloadableStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createPending());
            } else if (downloadableStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createWithErrors(downloadableStateData.getErrors(), null));
            } else {
                return downloadableStateData.getNonNullData().downloadAsset().status().compose(SCRATCHTransformers.<DownloadAsset.DownloadStatus>asStateData());
            }
        }
    }
}
