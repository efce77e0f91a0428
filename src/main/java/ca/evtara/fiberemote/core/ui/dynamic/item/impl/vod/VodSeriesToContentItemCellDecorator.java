/*
 * Turns each VodSeries of a panel into a VodSeriesContentItem cell, wiring in the services the
 * decorator holds. For every series, createCell builds analytics parameters carrying the page
 * name, the panel title and the item's index. It then asks the callback factory for the cell's
 * execute action and attaches an INFO key shortcut that navigates to the route the show-series
 * strategy yields for that series. All fields are final and set once, so one decorator can build
 * any number of cells without keeping per-cell state.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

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
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.core.vod.entity.VodSeries;
import ca.evtara.fiberemote.core.vod.entity.VodSeriesExcerpt;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.Validate;

public class VodSeriesToContentItemCellDecorator extends SynchronousCellDecorator<VodSeries>
{
    private final ArtworkService artworkService;
    private final VodProviderForIdService vodProviderForIdService;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;
    private final ExecutableCallbackFactory<? super VodSeriesExcerpt, Cell> executableCallbackFactory;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String panelTitle;
    private final RouteStrategy<VodSeriesExcerpt> showVodSeriesRouteStrategy;
    private final NavigationService navigationService;

    /**
     * Artwork, provider lookup, subscription strategy and callback factory are checked as
     * non-null. Analytics, navigation, route strategy, page name and panel title are stored
     * unchecked and reach every cell as given.
     */
    public VodSeriesToContentItemCellDecorator(ArtworkService artworkService,
                                               VodProviderForIdService vodProviderForIdService,
                                               NavigationService navigationService,
                                               AnalyticsService analyticsService,
                                               VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                               ExecutableCallbackFactory<VodSeriesExcerpt, Cell> executableCallbackFactory,
                                               RouteStrategy<VodSeriesExcerpt> showVodSeriesRouteStrategy,
                                               FonseAnalyticsEventPageName analyticsEventPageName,
                                               String panelTitle)
    {
        this.artworkService = Validate.notNull(artworkService);
        this.vodProviderForIdService = Validate.notNull(vodProviderForIdService);
        this.vodProviderSubscriptionStrategy = Validate.notNull(vodProviderSubscriptionStrategy);
        this.executableCallbackFactory = Validate.notNull(executableCallbackFactory);
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.panelTitle = panelTitle;
        this.showVodSeriesRouteStrategy = showVodSeriesRouteStrategy;
        this.navigationService = navigationService;
    }

    @Override
    protected Cell createCell(VodSeries vodSeries, int index)
    {
        AnalyticsEventParameters analyticsEventParameters = AnalyticsEventParametersBuilder.builder()
                .pageName(analyticsEventPageName)
                .panelTitle(panelTitle)
                .itemIndex(index)
                .build();
        // A fresh execute callback and shortcut factory are built per series, so pressing INFO on
        // a cell routes to that cell's own series. The same instance also serves as both the
        // VodSeries and the VodSeriesExcerpt argument.
        return new VodSeriesContentItem(vodSeries, artworkService, vodProviderForIdService, analyticsService, executableCallbackFactory.createCallback(vodSeries),
                                        new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                                                                                                   new RouteProviderFromStrategy<VodSeriesExcerpt>(showVodSeriesRouteStrategy, vodSeries),
                                                                                                   navigationService)
                , vodProviderSubscriptionStrategy, analyticsEventParameters);
    }
}
