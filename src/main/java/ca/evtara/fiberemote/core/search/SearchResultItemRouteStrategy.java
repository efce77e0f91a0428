/*
 * Maps a search result item to a navigation route by asking the item for its target route string,
 * passing in the stored stacking flag.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class SearchResultItemRouteStrategy implements RouteStrategy<SearchResultItem> {

    private final boolean cardsCanStack;

    public SearchResultItemRouteStrategy(boolean cardsCanStack) {
        this.cardsCanStack = cardsCanStack;
    }

    @Override
    public Route getRoute(SearchResultItem data) {
        String routeStr = data.getTargetRoute(cardsCanStack);
        // A blank route string yields null rather than a Route built from it.
        if (SCRATCHStringUtils.isBlank(routeStr)) {
            return null;
        }
        return new Route(routeStr);
    }
}
