package ca.evtara.fiberemote.core.route;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Allows traversal and parsing of a Route
 */
public class RouteParser
{
    private final List<String> pathSegments;
    private final Map<String, String> params;

    public RouteParser(String route)
    {
        this(new Route(route));
    }

    public RouteParser(Route route)
    {
        // Segments are copied so polling leaves the route untouched, but params share the route's
        // map.
        this.pathSegments = new ArrayList<String>(route.getPathSegments());
        this.params = route.getParams();
    }

    /**
     * Returns the next path segment without affecting the parser
     *
     * This lets you "peek" what the route will be without actually consuming the route
     *
     * @return the next path segment or null if the route is empty
     */
    public String peekNextPathSegment()
    {
        return SCRATCHCollectionUtils.firstOrNull(pathSegments);
    }

    /**
     * Compare the next path segment with a path segment without affecting the parser.
     *
     * This lets you "peek" what the route will be without actually consuming the route.
     *
     * @param pathSegment the non-encoded path segment to compare against
     * @return true if the comparison succeeds
     */
    public boolean isNextPathSegmentNamed(String pathSegment)
    {
        // Returns false when no segment remains, because equalsIgnoreCase(null) is false. A null
        // argument throws.
        return pathSegment.equalsIgnoreCase(peekNextPathSegment());
    }

    /**
     * Compare the next path segment and polls it if it is named
     *
     * @return true if the path segment was polled
     */
    public boolean pollNextPathSegmentIfNamed(String pathSegment)
    {
        if (isNextPathSegmentNamed(pathSegment))
        {
            pollNextPathSegment();
            return true;
        }

        return false;
    }

    /**
     * Consume and return the next path segment
     *
     * @return the next path segment or null if the route is empty
     */
    public String pollNextPathSegment()
    {
        if (!pathSegments.isEmpty())
        {
            return pathSegments.remove(0);
        }
        return null;
    }

    /**
     * The value for the next path segment (named pathSegment/value/restOfRoute, returns value)
     *
     * @return the value, or null if the next path segment isn't named pathSegment
     */
    public String pollValueForNextPathSegmentIfNamed(String pathSegment)
    {
        if (isNextPathSegmentNamed(pathSegment))
        {
            return pollValueForNextPathSegment();
        }
        else
        {
            return null;
        }
    }

    /**
     * Consumes two segments. For [season, 3, episode] it returns "3" and leaves [episode]. If only
     * the name remains, the name is consumed and null is returned.
     */
    public String pollValueForNextPathSegment()
    {
        if (!pathSegments.isEmpty())
        {
            pollNextPathSegment(); // skip the segment name
            return pollNextPathSegment(); // consume and return the value
        }

        return null;
    }

    /**
     * Gets a param from the initial route
     *
     * @param paramName the non-encoded name of the param
     * @return the non-encoded value, or null if the param doesn't exist
     */
    public String getParamNamed(String paramName)
    {
        return params.get(paramName);
    }

    /**
     * Convert a RouteParser to a Route with same path segments and parameters
     *
     * @return the route converted
     */
    public Route toRoute()
    {
        // Only the remaining segments are used, and the params are copied. No scheme is carried
        // over.
        return new Route(this.pathSegments, this.params);
    }

    /**
     * Convert the remaining path segments to a persistable route.
     * @return a persistable route, if the list is empty returns null
     */
    public String getPersistableString()
    {
        // Returns null once every segment is consumed, even if params remain.
        if (!this.pathSegments.isEmpty())
        {
            return this.toRoute().getPersistableString();
        }
        else
        {
            return null;
        }
    }

    /**
     * This is the same map instance as the source route's params.
     */
    public Map<String, String> getParams()
    {
        return params;
    }
}
