/*
 * Turns a series search result into a content cell for a search section capped at maxItems, and
 * supplies a "show more" route for the section. Each call to doDecorate builds a new
 * SeriesSearchResultItemContentItem, wiring in the item-specific callback and keyboard shortcut
 * factory that the base decorator provides. The show-more route is not fixed: it is derived from
 * each value of createSearchPageRoute, combined with the page index, the search string and the
 * "series" type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ToViewAllRouteFunction;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class SeriesSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<SeriesSearchResultItem>
{
    private final ChannelByIdService channelByIdService;
    private final ArtworkService artworkService;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    /**
     * Used only when building the show-more route, together with searchString.
     */
    private final int pageIndexForRoute;
    private final String searchString;
    /**
     * Each Boolean this observable emits is turned into a route string by getShowMoreRoute, so the
     * route follows its changes.
     */
    private final SCRATCHObservable<Boolean> createSearchPageRoute;

    public SeriesSearchResultItemToContentItemAdapter(NavigationService navigationService,
                                                      int maxItems,
                                                      int pageIndexForRoute,
                                                      String title,
                                                      ChannelByIdService channelByIdService,
                                                      ArtworkService artworkService,
                                                      AnalyticsService analyticsService,
                                                      FonseAnalyticsEventPageName analyticsEventPageName,
                                                      String searchString,
                                                      SCRATCHObservable<Boolean> createSearchPageRoute)
    {
        // The flag and the cap go to the base decorator unchanged; the flattened asset adapter
        // passes true and Integer.MAX_VALUE in the same positions.
        super(navigationService, false, maxItems, title);
        this.pageIndexForRoute = pageIndexForRoute;
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(SeriesSearchResultItem seriesSearchResultItem)
    {
        // A fresh content item is built on every call, and the analytics parameters are rebuilt
        // from the page name each time, so no cell state is shared between results.
        SeriesSearchResultItemContentItem seriesSearchResultItemContentItem = new SeriesSearchResultItemContentItem(seriesSearchResultItem,
                artworkService,
                channelByIdService,
                callbackFactory.createCallback(seriesSearchResultItem),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(seriesSearchResultItem),
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName));

        // The state observable is notified with success before it is returned, so the cell is
        // available at once and no loading state is published first.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(seriesSearchResultItemContentItem);
    }
    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // The route observable is the page-route observable mapped through ToViewAllRouteFunction,
        // keyed on the page index, the search string and the "series" content type.
        return SCRATCHOptional.ofNullable(createSearchPageRoute
                .map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "series")));
    }
}
