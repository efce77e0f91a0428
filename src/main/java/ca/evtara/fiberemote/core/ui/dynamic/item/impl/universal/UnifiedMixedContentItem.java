/*
 * Builds a list cell for a unified mixed item (series, movie or episode). Its display fields are
 * observables set up in initializeFields. The item's root content id is looked up once in the
 * download service, and that shared result feeds both the download-status marker and the progress
 * bar. The title lines and the show type depend on the content type, and any other type throws.
 * The accessible source description stays NONE until channelLogoImageFlow is called, so it depends
 * on the view asking for the channel logo.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.universal;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.ui.impl.DownloadAssetProgress;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.AccessibleDescriptionBasedOnImageFlowVisibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetMarkerObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetStaticMarkerFactory;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItem;
import ca.evtara.fiberemote.core.universal.model.UnifiedProvider;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifiedMixedContentItem extends BaseContentItem {

    /**
     * Starts as NONE and is re-pointed by channelLogoImageFlow. initializeFields exposes its
     * output as sourceAccessibleDescription, so subscribers see a later delegate change without
     * subscribing again.
     */
    private final SCRATCHSwitchObservable<ContentItemSourceAccessibleDescription> accessibleDescription = new SCRATCHSwitchObservable<>(ContentItemSourceAccessibleDescription.NONE);

    private final UnifiedMixedItem item;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final DownloadAssetService downloadAssetService;
    private final ExecutableCallbackFactory callbackFactory;
    private final TransactionService transactionService;

    public UnifiedMixedContentItem(UnifiedMixedItem item, AnalyticsService analyticsService, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, DownloadAssetService downloadAssetService, ExecutableCallbackFactory callbackFactory, AnalyticsEventParameters analyticsEventParameters, TransactionService transactionService) {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.downloadAssetService = downloadAssetService;
        this.callbackFactory = callbackFactory;
        this.transactionService = transactionService;
    }

    @Override
    protected void initializeFields() {
        // The downloadable stream is shared, so the status marker built below and the progress
        // stream both come from the same lookup of item.contentRootId().
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>> downloadable = getDownloadableAsset(item);
        SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus = getDownloadStatus(downloadable);
        // The marker's enabling condition is a constant success of true, so markers always show.
        // What they show combines the download status, the transaction status for item.contentId()
        // and the static markers derived from the item.
        marker = MarkerFactory
                .wrap(SCRATCHObservables.just(SCRATCHStateData.<Boolean>createSuccess(true)),
                        VodAssetMarkerObservableFactory.create(downloadStatus, transactionService.transactionStatus(item.contentId()), VodAssetStaticMarkerFactory.create(item)));
        // Provider ids are rebuilt from item.providers() here and again in channelLogoImageFlow,
        // and each call makes a new unmodifiable list.
        channelLogoImageFlowObservableFactory = getChannelLogoImageFlowObservableFactory(getProviderIds(item.providers()), artworkService, vodProviderForIdService);
        // A progress bar appears only while a downloadable asset exists; every other state maps to
        // gone.
        progress = downloadable.switchMap(new AsDownloadableProgressInfo());
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        ShowType showType;

        // SERIES and MOVIE get one identical TITLE line and differ only in show type. EPISODE gets
        // two lines: the series title, then the formatted episode text with its own accessible
        // description. Any other content type throws at initialization.
        switch (item.contentType()) {
            case SERIES:
                lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(new CellTextImpl(item.title(), CellText.Style.TITLE, 2)));
                showType = ShowType.TV_SHOW;
                break;
            case MOVIE:
                lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(new CellTextImpl(item.title(), CellText.Style.TITLE, 2)));
                showType = ShowType.MOVIE;
                break;
            case EPISODE:
                // For EPISODE items item.episode() is dereferenced directly, so it must be
                // non-null.
                final String episode = formatEpisode(item.title(), item.episode().season(), item.episode().number());
                final String episodeAccessibilityDescription = formatEpisodeAccessibleDescription(item.title(), item.episode().season(), item.episode().number());

                lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(
                        new CellTextImpl(item.episode().seriesTitle(), item.episode().seriesTitle(), CellText.Style.TITLE, 1),
                        new CellTextImpl(episode, episodeAccessibilityDescription, CellText.Style.DETAILS, 1)));
                showType = ShowType.TV_SHOW;
                break;
            default:
                throw new RuntimeException("Unexpected contentType value: " + item.contentType());
        }

        // Artwork comes from the item, and playability is set to true for every content type.
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(showType)
                .addArtworks(item.artworks())
                .setCanPlay(true)
                .build();
        cellExecuteCallback = callbackFactory.createCallback(item);

        // The exposed description is the switch observable's output, not a fixed value, so a later
        // setDelegate call still reaches existing subscribers.
        sourceAccessibleDescription = accessibleDescription.output();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int maximumWidthInPixels, int maximumHeightInPixels) {
        // Each call replaces the description delegate, so the logo flow from the most recent call
        // decides the accessible description.
        SCRATCHObservable<VisibilityDecorator<ImageFlow>> flowSCRATCHObservable = super.channelLogoImageFlow(maximumWidthInPixels, maximumHeightInPixels);
        // switchMap drops the description derived from the previous visibility value whenever the
        // logo flow emits a new one.
        accessibleDescription.setDelegate(
                flowSCRATCHObservable.switchMap(
                        new AccessibleDescriptionBasedOnImageFlowVisibility(
                                getProviderIds(item.providers()),
                                vodProviderForIdService
                        )
                )
        );
        return flowSCRATCHObservable;
    }

    /**
     * Keeps the provider order, returns an empty list for no providers, and throws
     * NullPointerException on a null list because size() is called first.
     */
    private List<String> getProviderIds(List<UnifiedProvider> unifiedProviders) {
        List<String> providerIds = new ArrayList<>(unifiedProviders.size());
        for (UnifiedProvider provider : unifiedProviders) {
            providerIds.add(provider.getId());
        }
        return Collections.unmodifiableList(providerIds);
    }

    private SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>> getDownloadableAsset(UnifiedMixedItem item) {
        // Maps the download list state. Pending stays pending, and errors are passed on with null
        // data. An empty list becomes a success holding an empty optional. Otherwise only the
        // first entry is kept, wrapped with ofNullable so a null entry also reads as absent; for
        // example, a list [a, b] yields Optional(a).
        return downloadAssetService.downloadableAssets(item.contentRootId()).map(new SCRATCHFunction<SCRATCHStateData<List<Downloadable<VodAsset>>>, SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>>() {
            @Override
            public SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>> apply(SCRATCHStateData<List<Downloadable<VodAsset>>> data) {
                if (data.isPending()) {
                    return SCRATCHStateData.createPending();
                } else if (data.hasErrors()) {
                    return SCRATCHStateData.createWithErrors(data.getErrors(), null);
                } else {
                    List<Downloadable<VodAsset>> nonNullData = data.getNonNullData();
                    if (nonNullData.isEmpty()) {
                        return SCRATCHStateData.createSuccess(SCRATCHOptional.<Downloadable<VodAsset>>empty());
                    } else {
                        return SCRATCHStateData.createSuccess(SCRATCHOptional.<Downloadable<VodAsset>>ofNullable(nonNullData.get(0)));
                    }
                }
            }
        }).share();
    }

    private SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> getDownloadStatus(SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>> downloadable) {
        // switchMap drops the previous asset's status subscription when the downloadable changes.
        // Pending and error states pass straight through, no asset gives a success of NONE, and a
        // present asset's status stream is turned into state data.
        return downloadable.switchMap(new SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>, SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> apply(SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>> asset) {
                if (asset.isPending()) {
                    return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createPending());
                } else if (asset.hasErrors()) {
                    return SCRATCHObservables.just(SCRATCHStateData.<DownloadAsset.DownloadStatus>createWithErrors(asset.getErrors(), null));
                } else {
                    SCRATCHOptional<Downloadable<VodAsset>> nonNullData = asset.getNonNullData();
                    if (!nonNullData.isPresent()) {
                        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(DownloadAsset.DownloadStatus.NONE));
                    } else {
                        return nonNullData.get().downloadAsset().status().compose(SCRATCHTransformers.asStateData());
                    }
                }
            }
        }).share();
    }

    /**
     * Public static so callers can format an episode the same way; note that ProgramUtils takes
     * season and episode before the title.
     */
    public static String formatEpisode(String programTitle, int season, int episode) {
        return ProgramUtils.formatSeriesEpisodeNumberShort(season, episode, programTitle);
    }

    public static String formatEpisodeAccessibleDescription(String programTitle, int season, int episode) {
        return ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(season, episode, programTitle);
    }

    /**
     * Shows progress only on success with a present downloadable. Pending, error and absent states
     * all yield gone, so no bar is drawn while the lookup is unresolved.
     */
    private static class AsDownloadableProgressInfo implements SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>>, SCRATCHObservable<VisibilityDecorator<ProgressInfo>>> {
        @Override
        public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> apply(SCRATCHStateData<SCRATCHOptional<Downloadable<VodAsset>>> downloadableStateData) {
            if (downloadableStateData.isSuccess() && downloadableStateData.getNonNullData().isPresent()) {
                Downloadable<VodAsset> downloadable = downloadableStateData.getNonNullData().get();
                return DownloadAssetProgress.from(downloadable.downloadAsset());
            }
            return SCRATCHObservables.just(VisibilityDecoratorImpl.<ProgressInfo>gone());
        }
    }
}
