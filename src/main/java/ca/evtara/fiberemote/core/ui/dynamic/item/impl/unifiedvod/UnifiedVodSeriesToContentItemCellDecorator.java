/*
 * Turns each UnifiedVodSeriesDto into a UnifiedVodSeriesContentItem cell, one createCell call per
 * item through the synchronous decorator base. Services, page name and panel title are held for
 * the decorator's lifetime and shared by every cell it creates. Analytics parameters, the execute
 * callback and the INFO keyboard shortcut are built fresh for each item, so each cell is bound to
 * its own series and position.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.unifiedvod;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.ExecutableCallbackFactory;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.SynchronousCellDecorator;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodSeriesDto;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;

public class UnifiedVodSeriesToContentItemCellDecorator extends SynchronousCellDecorator<UnifiedVodSeriesDto>
{
    private final ExecutableCallbackFactory<UnifiedVodSeriesDto, Cell> executableCallbackFactory;
    private final RouteStrategy<UnifiedVodSeriesDto> unifiedVodSeriesDtoRouteStrategy;
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final AnalyticsService analyticsService;
    private final NavigationService navigationService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;

    public UnifiedVodSeriesToContentItemCellDecorator(ExecutableCallbackFactory<UnifiedVodSeriesDto, Cell> executableCallbackFactory,
                                                      RouteStrategy<UnifiedVodSeriesDto> unifiedVodSeriesDtoRouteStrategy,
                                                      ArtworkService artworkService, VodProviderForIdService vodProviderForIdService,
                                                      AnalyticsService analyticsService, NavigationService navigationService,
                                                      FonseAnalyticsEventPageName analyticsEventPageName,
                                                      String panelTitle)
    {
        // Only the callback factory is checked here, so a null one fails at construction rather
        // than on the first createCell; the other inputs are stored as given.
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.unifiedVodSeriesDtoRouteStrategy = unifiedVodSeriesDtoRouteStrategy;
        this.artworkService = artworkService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.analyticsService = analyticsService;
        this.navigationService = navigationService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
    }
    
    /**
     * Each cell gets analytics parameters combining this decorator's page name and panel title
     * with the itemIndex passed in by the base class, so two series in the same panel differ only
     * by their index.
     */
    @Override
    protected Cell createCell(UnifiedVodSeriesDto unifiedVodSeries, int itemIndex)
    {
        final AnalyticsEventParameters eventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(itemIndex).build();

        // Pressing the INFO key navigates through navigationService to the route that the route
        // strategy yields for this particular series, resolved through RouteProviderFromStrategy;
        // the execute callback is likewise created for this series alone.
        return new UnifiedVodSeriesContentItem(unifiedVodSeries, executableCallbackFactory.createCallback(unifiedVodSeries),
                new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                        new RouteProviderFromStrategy<>(unifiedVodSeriesDtoRouteStrategy, unifiedVodSeries), navigationService),
                artworkService, vodProviderForIdService, analyticsService, eventParameters);
    }
}
