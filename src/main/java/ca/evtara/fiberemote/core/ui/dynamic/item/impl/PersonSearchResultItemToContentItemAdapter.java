/*
 * Turns person search results into content item cells for a search results panel. Each result
 * becomes a content item whose execute navigates to the result's target route, chosen with the
 * inherited cardsCanStack flag. Its keyboard shortcuts come from the inherited provider, and its
 * analytics parameters are built from the page name. The adapter also exposes a "view all" route
 * stream derived from createSearchPageRoute, and it marks its cells with the person content item
 * type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PersonSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<PersonSearchResultItem> {
    private final int pageIndexForRoute;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;
    private final String searchString;
    private final SCRATCHObservable<Boolean> createSearchPageRoute;

    public PersonSearchResultItemToContentItemAdapter(NavigationService navigationService, int maxItemsCount,
                                                      int pageIndexForRoute, String header, AnalyticsService analyticsService,
                                                      FonseAnalyticsEventPageName analyticsEventPageName,
                                                      String searchString, SCRATCHObservable<Boolean> createSearchPageRoute) {
        super(navigationService, false, maxItemsCount, header);
        this.pageIndexForRoute = pageIndexForRoute;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(PersonSearchResultItem item) {
        PersonSearchResultItemContentItem contentItem = new PersonSearchResultItemContentItem(
                item,
                new NavigateToRouteExecuteCallback<Cell>(navigationService, item.getTargetRoute(cardsCanStack)),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(item),
                analyticsService,
                AnalyticsEventParametersBuilder.from(analyticsEventPageName));
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(contentItem);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // Each value of createSearchPageRoute is mapped through ToViewAllRouteFunction with the
        // page index, search string and the fixed "person" category to give the route string.
        return SCRATCHOptional.ofNullable(createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute, searchString, "person")));
    }

    @Override
    protected FlowPanel.ItemType getItemType() {
        return FlowPanel.ItemType.CONTENT_ITEM_PERSON;
    }
}
