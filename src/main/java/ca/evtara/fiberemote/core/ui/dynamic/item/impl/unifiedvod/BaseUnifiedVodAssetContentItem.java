/*
 * Builds the reactive state of one VOD content item cell from asset data that subclasses supply
 * through abstract getters. initializeFields picks the downloadable whose language matches the
 * item's language, and derives download status and progress from that single shared choice. The
 * download status, the transaction status and the static markers are combined into the marker.
 * Text lines and artwork are read once from the getters. The accessible description follows the
 * channel logo's visibility only after channelLogoImageFlow has been called; until then it emits
 * NONE.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadAssetProgress;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.AccessibleDescriptionBasedOnImageFlowVisibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.List;

public abstract class BaseUnifiedVodAssetContentItem extends BaseContentItem
{
    /**
     * Switch observable whose output is exposed as sourceAccessibleDescription; it emits NONE
     * until channelLogoImageFlow gives it a delegate, and each later call replaces that delegate.
     */
    private final SCRATCHSwitchObservable<ContentItemSourceAccessibleDescription> accessibleDescription = new SCRATCHSwitchObservable<ContentItemSourceAccessibleDescription>(ContentItemSourceAccessibleDescription.NONE);
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;

    protected final TransactionService transactionService;
    protected final DownloadAssetService downloadAssetService;
    /**
     * Markers known from the asset itself, supplied by the subclass constructor and merged with
     * live download and transaction status into the marker.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<Marker>>> staticMarkers;
    //------------------------------------------------------
    //region Constructor
    //------------------------------------------------------

    public BaseUnifiedVodAssetContentItem(TransactionService transactionService, Executable.Callback<Cell> cellExecuteCallback, DownloadAssetService downloadAssetService, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, SCRATCHObservable<SCRATCHStateData<List<Marker>>> staticMarkers)
    {
        // cellExecuteCallback and keyboardShortcutPromiseFactory are not declared in this class,
        // so the assignments below set fields inherited from a superclass.
        super(analyticsService, analyticsEventParameters);
        this.transactionService = transactionService;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.cellExecuteCallback = cellExecuteCallback;
        this.downloadAssetService = downloadAssetService;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        this.staticMarkers = staticMarkers;
    }

    //endregion

    //------------------------------------------------------
    //region ContentItem
    //------------------------------------------------------

    @Override
    protected void initializeFields()
    {
        // Buttons and badge stay hidden for every item of this class; progress is replaced further
        // down by the download progress of the chosen asset.
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        // The mapper turns the list carried in the state data into the first downloadable with a
        // matching language, or an empty optional. distinctUntilChanged drops repeated equal
        // results, and share lets the status and progress chains below subscribe to one upstream.
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>> downloadableAsset = getDownloadableAssets()
            .map(SCRATCHMappers.mapSuccessWith(new AsFirstDownloadableAssetMatchingLanguage(getLanguage())))
            .distinctUntilChanged()
            .share();

        // switchMap drops the previous asset's status stream whenever the chosen downloadable
        // changes, so the status always belongs to the current choice; shared because the marker
        // factory consumes it.
        SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus = downloadableAsset.switchMap(new AsDownloadStatus()).share();

        SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatus = getTransactionStatus();

        lines = getLines();
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
            .setShowType(getShowType())
            .addArtworks(getArtworks())
            .setCanPlay(true)
            .build();

        // The marker is always enabled (a constant success of true); its content comes from the
        // download status, the transaction status and the static markers.
        marker = MarkerFactory.wrap(SCRATCHObservables.just(SCRATCHStateData.<Boolean>createSuccess(true)), VodAssetMarkerObservableFactory.create(downloadStatus, transactionStatus, staticMarkers));
        // Progress is derived from the same shared downloadable as the status, so both always
        // describe the same asset.
        progress = downloadableAsset.switchMap(new AsDownloadAssetProgressInfo());

        channelLogoImageFlowObservableFactory = getChannelLogoImageFlowObservableFactory(getProviderIds(), artworkService, vodProviderForIdService);
        sourceAccessibleDescription = accessibleDescription.output();
    }

    /**
     * Each call rebinds the accessible description to the visibility of the flow it returns, so
     * the description matches the logo that was requested most recently.
     */
    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height)
    {
        SCRATCHObservable<VisibilityDecorator<ImageFlow>> imageFlow = super.channelLogoImageFlow(width, height);
        accessibleDescription.setDelegate(imageFlow.switchMap(new AccessibleDescriptionBasedOnImageFlowVisibility(getProviderIds(), vodProviderForIdService)));
        return imageFlow;
    }

    //endregion

    private SCRATCHObservable<List<CellText>> getLines()
    {
        // Built once from the getters and emitted as a constant, so the lines do not update after
        // initialization.
        List<CellText> cells = GenericAssetToCellTextListAdaptor.transform(getShowType(), getSeriesName(), getAssetTitle(), getSeasonNumber(), getEpisodeNumber(), 2);
        return SCRATCHObservables.just(cells);
    }

    protected abstract String getSeriesName();

    protected abstract Integer getSeasonNumber();

    protected abstract Integer getEpisodeNumber();

    protected abstract String getAssetTitle();

    protected abstract List<Artwork> getArtworks();

    protected abstract ShowType getShowType();

    protected abstract String getLanguage();

    protected abstract List<String> getProviderIds();

    protected abstract SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> getDownloadableAssets();

    protected abstract SCRATCHObservable<SCRATCHStateData<TransactionStatus>> getTransactionStatus();

    /**
     * Picks the first downloadable whose download asset has exactly the item's language; for
     * example, with assets in "en" then "fr" and language "fr" it returns the second one. An empty
     * list, or a list with no match, gives an empty optional.
     */
    private static class AsFirstDownloadableAssetMatchingLanguage implements SCRATCHFunction<List<Downloadable<VodAsset>>, SCRATCHOptional<Downloadable<VodAsset>>>
    {
        private final String language;

        public AsFirstDownloadableAssetMatchingLanguage(String language)
        {
            this.language = language;
        }

        @Override
        public SCRATCHOptional<Downloadable<VodAsset>> apply(List<Downloadable<VodAsset>> downloadables)
        {
            if (!downloadables.isEmpty())
            {
                for (Downloadable<VodAsset> downloadable : downloadables)
                {
                    if (downloadable.downloadAsset().getLanguage().equals(language))
                    {
                        return SCRATCHOptional.ofNullable(downloadable);
                    }
                }
            }
            return SCRATCHOptional.empty();
        }
    }

    /**
     * Turns the chosen downloadable into a status stream. Pending and error states pass through
     * with no data. A present asset yields its live status stream wrapped as state data. An absent
     * asset yields a constant success of NONE.
     */
    private static class AsDownloadStatus implements SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>, SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>>>
    {
        @Override
        public SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> apply(SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>> downloadable)
        {
            if (downloadable.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createPending());
            }
            else if (downloadable.hasErrors())
            {
                // Errors are copied over and the data is left null, because there is no status to
                // report.
                return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createWithErrors(downloadable.getErrors(), null));
            }
            else
            {
                SCRATCHOptional<Downloadable<VodAsset>> downloadableOptional = downloadable.getNonNullData();
                if (downloadableOptional.isPresent())
                {
                    return downloadableOptional.get().downloadAsset().status().compose(SCRATCHTransformers.asStateData());
                }
                else
                {
                    return SCRATCHObservables.just(SCRATCHStateData.createSuccess(DownloadAsset.DownloadStatus.NONE));
                }
            }
        }
    }

    /**
     * Yields the live progress of the chosen asset. Pending, error and absent states all give a
     * constant "gone" progress, so the progress stays hidden until an asset is known.
     */
    private static class AsDownloadAssetProgressInfo implements SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>, SCRATCHObservable<VisibilityDecorator<ProgressInfo>>>
    {
        @Override
        public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> apply(SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>> downloadable)
        {
            if (downloadable.isSuccess())
            {
                SCRATCHOptional<Downloadable<VodAsset>> downloadableOptional = downloadable.getNonNullData();
                if (downloadableOptional.isPresent())
                {
                    return DownloadAssetProgress.from(downloadableOptional.get().downloadAsset());
                }
            }

            return SCRATCHObservables.just(VisibilityDecoratorImpl.<ProgressInfo>gone());
        }
    }
}
