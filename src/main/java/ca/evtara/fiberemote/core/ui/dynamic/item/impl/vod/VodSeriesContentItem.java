/*
 * Builds the content item shown for one VOD series: a single title line, a playability marker,
 * series artwork, a provider channel logo and an accessible source description. The constructor
 * only stores its dependencies and hands the execute callback and keyboard shortcut factory to
 * inherited fields. The observables are built later, in initializeFields. One provider lookup,
 * keyed by the series provider and sub-provider ids, feeds the can-play observable, the channel
 * logo factory and the accessible description.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.entity.VodSeriesExcerpt;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Instances are created one per series by VodSeriesToContentItemCellDecorator.createCell.
 */
class VodSeriesContentItem extends BaseContentItem
{
    private final VodSeries vodSeries;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;

    VodSeriesContentItem(VodSeries vodSeries, ArtworkService artworkService, VodProviderForIdService vodProviderForIdService, AnalyticsService analyticsService, Executable.Callback<Cell> executeCallback,
            KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory, VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy, AnalyticsEventParameters eventParameters)
    {
        super(analyticsService, eventParameters);
        this.vodSeries = vodSeries;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.vodProviderSubscriptionStrategy = vodProviderSubscriptionStrategy;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
        this.cellExecuteCallback = executeCallback;
    }

    @Override
    protected void initializeFields()
    {
        // A series item shows no progress bar, no action button and no button progress.
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;

        // The line list is computed once here and wrapped as a constant observable, so it does not
        // follow later changes to the series name.
        lines = SCRATCHObservables.just(getLines(vodSeries));
        // Looked up once and shared by the three consumers below, rather than querying the
        // provider service separately for each.
        SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderSCRATCHStateDataObservable = vodProviderForIdService.vodProviderForId(vodSeries.getProviderId(), vodSeries.getSubProviderId());
        // Playability depends on the provider state, the product type and the subscription
        // strategy; this same observable drives both the marker and the artwork flow.
        VodContentCanPlayObservable vodContentCanPlayObservable = new VodContentCanPlayObservable(vodProviderSCRATCHStateDataObservable, vodSeries.getProductType(), vodProviderSubscriptionStrategy);
        marker = MarkerFactory.create(vodContentCanPlayObservable);

        // Artwork is built as a TV show from the series artworks and also receives the can-play
        // observable.
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(ShowType.TV_SHOW)
                .addArtworks(vodSeries.getArtworks())
                .setCanPlayObservable(vodContentCanPlayObservable)
                .build();
        channelLogoImageFlowObservableFactory = new VodProviderChannelLogoImageFlowObservableFactory(vodProviderSCRATCHStateDataObservable, vodSeries.getProductType(), artworkService);
        // Series items never show a badge image.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithVodProviderStateData(vodProviderSCRATCHStateDataObservable);
    }

    /**
     * Delegates to the shared stateless adaptor, and a VodSeries is passed here as its
     * VodSeriesExcerpt view. The method is protected so a subclass can supply different lines.
     */
    protected List<CellText> getLines(VodSeriesExcerpt vodSeriesExcerpt)
    {
        return VodSeriesToCellTextListAdaptor.sharedInstance().apply(vodSeriesExcerpt);
    }
}
