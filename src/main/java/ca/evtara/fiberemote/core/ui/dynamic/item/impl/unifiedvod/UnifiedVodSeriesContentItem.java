/*
 * Builds the content cell for a unified VOD series: one title line with the series name, series
 * artwork shown as a playable TV show, and a provider logo. The constructor stores its inputs, and
 * initializeFields turns them into the inherited display fields, switching off progress, button,
 * badge and marker. The accessible source description is created with NONE and only follows the
 * provider logo once channelLogoImageFlow has been called.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.AccessibleDescriptionBasedOnImageFlowVisibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class UnifiedVodSeriesContentItem extends BaseContentItem
{
    private final UnifiedVodSeriesDto unifiedVodSeries;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    /**
     * Exposed through sourceAccessibleDescription in initializeFields; its delegate is set again
     * on each channelLogoImageFlow call, so the description follows the logo flow most recently
     * requested.
     */
    private final SCRATCHSwitchObservable<ContentItemSourceAccessibleDescription> accessibleDescription =
            new SCRATCHSwitchObservable<ContentItemSourceAccessibleDescription>(ContentItemSourceAccessibleDescription.NONE);

    /**
     * The execute callback and the keyboard shortcut factory go straight into inherited fields,
     * while the series and the two services are kept for initializeFields and channelLogoImageFlow
     * to read later.
     */
    UnifiedVodSeriesContentItem(UnifiedVodSeriesDto unifiedVodSeries, Executable.Callback<Cell> cellExecuteCallback,
                                KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                ArtworkService artworkService, VodProviderForIdService vodProviderForIdService,
                                AnalyticsService analyticsService, AnalyticsEventParameters eventParameters)
    {
        super(analyticsService, eventParameters);
        this.unifiedVodSeries = unifiedVodSeries;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }
    
    protected void initializeFields()
    {
        this.progress = PROGRESS_GONE;
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        this.marker = ITEM_STATE_MARKER_NONE;
        // Series artwork is always treated as a TV show and marked as playable, with a fixed value
        // rather than an observable can-play check.
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder().setShowType(ShowType.TV_SHOW).addArtworks(unifiedVodSeries.getArtworks()).setCanPlay(true).build();
        this.lines = getLines(unifiedVodSeries);
        // The logo is driven by the series' provider ids; the same ids and provider service feed
        // the accessible description in channelLogoImageFlow.
        this.channelLogoImageFlowObservableFactory = getChannelLogoImageFlowObservableFactory(unifiedVodSeries.getProviderIds(), artworkService, vodProviderForIdService);
        this.sourceAccessibleDescription = accessibleDescription.output();
    }
    
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> channelLogoImageFlow(int width, int height)
    {
        SCRATCHObservable<VisibilityDecorator<ImageFlow>> result = super.channelLogoImageFlow(width, height);

        // The description is derived from the logo flow's visibility, switching to a new inner
        // observable each time that flow emits.
        accessibleDescription.setDelegate(result.switchMap(new AccessibleDescriptionBasedOnImageFlowVisibility(unifiedVodSeries.getProviderIds(), vodProviderForIdService)));
        return result;
    }
    
    private SCRATCHObservable<List<CellText>> getLines(UnifiedVodSeriesDto unifiedVodSeries)
    {
        // A null series name becomes a default string instead of failing, and the result is a
        // one-element list emitted once as a fixed value.
        return SCRATCHObservables.just(TiCollectionsUtils.listOf((CellText) new CellTextImpl(SCRATCHStringUtils.defaultString(unifiedVodSeries.getSeriesName()), CellText.Style.TITLE, 2)));
    }
}
