/*
 * Maps a subsection flag to a route string. When the flag is false, it builds a search page route
 * from the path segment and search string. When it is true, it builds a relative subsection route
 * from the page index alone.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHFunction;

public class ToViewAllRouteFunction implements SCRATCHFunction<Boolean, String>
{

    private final int pageIndexForRoute;
    private final String searchString;
    private final String pathSegment;

    public ToViewAllRouteFunction(int pageIndexForRoute, String searchString, String pathSegment)
    {
        this.pageIndexForRoute = pageIndexForRoute;
        this.searchString = searchString;
        this.pathSegment = pathSegment;
    }

    @Override
    public String apply(Boolean isSubsection)
    {
        // A null flag throws NullPointerException when it is unboxed.
        if (!isSubsection)
        {
            return RouteUtil.createSearchPageRoute(pathSegment, searchString);
        }
        else
        {
            return RouteUtil.createSearchSubsectionRelativeRoute(pageIndexForRoute);
        }
    }

}
