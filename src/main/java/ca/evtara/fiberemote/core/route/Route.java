/*
 * Parses a URI-style string into a scheme, an ordered list of path segments and an
 * insertion-ordered map of query parameters, and can rebuild the string from them. Parsing goes
 * through SCRATCHUri: the host becomes the first path segment, the path is split on slashes, and
 * each query value (not key) is URI-decoded. getPersistableString re-encodes segments and values
 * and joins them. The logging variant also masks the segment that follows a "password" segment.
 * Routes are mutable through addPathSegment, addParam and addRoute, and the two getters hand out
 * the live collections.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.http.SCRATCHURIDecoder;
import com.dralanor.scratch.core.http.SCRATCHURIEncoder;
import com.dralanor.scratch.core.http.SCRATCHUri;
import com.dralanor.scratch.core.http.SCRATCHUriComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Route implements Serializable
{
    /**
     * Segment names after which the next path segment is replaced by "*" in
     * getPersistableStringForLogs.
     */
    private static final Collection<String> URL_COMPONENTS_TO_OBFUSCATE = TiCollectionsUtils.setOf("password");
    private static final SCRATCHURIDecoder decoder = new SCRATCHURIDecoder();
    
    /**
     * Not final because initializeWithUri assigns it after construction. It stays null for routes
     * built from a segment list and a param map.
     */
    private String scheme;
    private final List<String> pathSegments;
    private final LinkedHashMap<String, String> params;

    /**
     * Empty Route
     */
    public Route()
    {
        this.pathSegments = new ArrayList<String>();
        this.params = new LinkedHashMap<String, String>();
    }

    public Route(SCRATCHUri uri)
    {
        this.pathSegments = new ArrayList<String>();
        this.params = new LinkedHashMap<String, String>();
        this.initializeWithUri(uri);
    }
    
    /**
     * Copies both arguments, so later changes to them do not affect this route. The scheme stays
     * null.
     */
    public Route(List<String> pathSegments, Map<String,String> params)
    {
        this.pathSegments= new ArrayList<String>(pathSegments);
        this.params = new LinkedHashMap<String, String>(params);
    }

    @SuppressWarnings("NullableProblems")
    public static Route from(Route route)
    {
        // Copies by serializing to a string and parsing it again. The copy shares no collections
        // with the original and keeps the scheme.
        return new Route(route.getPersistableString());
    }

    public Route(String route)
    {
        this(SCRATCHUri.createFromString(route));
    }

    @SuppressWarnings("NullableProblems")
    public static Route createRoute(String route)
    {
        return new Route(route);
    }
        
    private static List<String> getPathSegments(String encodedPath)
    {
        // Strips one leading slash before splitting on "/", so splitting starts at the first real
        // segment.
        String pathToSplit = encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath;
        return StringUtils.split(pathToSplit, "/");
    }

    private static Map<String, String> getParams(String encodedQueryList)
    {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        List<String> queryList = StringUtils.split(encodedQueryList, "&");
        for (String query : queryList)
        {
            // A pair without "=" gets an empty value. A repeated key overwrites the earlier value
            // but keeps its first position in the map.
            List<String> queryKeyValue = StringUtils.split(query, "=");
            String key = queryKeyValue.get(0);
            String value = queryKeyValue.size() > 1 ? queryKeyValue.get(1) : "";
            params.put(key, decoder.decode(value));
        }
        return params;
    }
    
    private void initializeWithUri(SCRATCHUri uri)
    {
        this.scheme = uri.scheme();
        String host = uri.host();
        if (host != null)
        {
            this.pathSegments.add(host);
        }
        String path = uri.path();
        if (path != null)
        {
            this.pathSegments.addAll(getPathSegments(path));
        }
        String query = uri.query();
        if (query != null)
        {
            this.params.putAll(getParams(query));
        }
    }
    
    public String getPersistableString()
    {
        return getPersistableString(false);
    }

    public String getPersistableStringForLogs()
    {
        return getPersistableString(true);
    }

    private String getPersistableString(boolean obfuscateUrlComponents)
    {
        String encodedPathSegments = Joiner.on("/").join(getEscapedPathSegments(obfuscateUrlComponents));
        Map<String, String> escapedParams = getEscapedParams();
        String encodedParams = Joiner.on("&").withKeyValueSeparator("=").join(escapedParams);
        // "://" is written only when the scheme is non-empty, so a scheme-less route is written
        // without it.
        String scheme = this.hasScheme() ? this.scheme + "://" : "";
        // No "?" is appended when there are no params.
        String query = !StringUtils.isNullOrEmpty(encodedParams)? "?"+encodedParams : "";
        return scheme + encodedPathSegments + query;
    }

    private List<String> getEscapedPathSegments(boolean obfuscateUrlComponents)
    {
        List<String> encodedPathSegments = new ArrayList<String>();
        String lastPathSegment = "";
        for (String pathSegment : this.pathSegments)
        {
            // Masks the segment after a "password" segment, so [login, password, secret] has its
            // third segment replaced by "*" before encoding. lastPathSegment receives the value
            // after masking.
            if (obfuscateUrlComponents && URL_COMPONENTS_TO_OBFUSCATE.contains(lastPathSegment))
            {
                pathSegment = "*";
            }
            lastPathSegment = pathSegment;
            encodedPathSegments.add(SCRATCHURIEncoder.encode(pathSegment, SCRATCHUriComponent.PATH_SEGMENT));
        }
        return encodedPathSegments;
    }

    private Map<String, String> getEscapedParams()
    {
        LinkedHashMap<String, String> escapedParams = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> param : this.params.entrySet())
        {
            // A null value becomes an empty string, so it is written as "key=". Only values are
            // encoded; keys are written as stored.
            String value = SCRATCHStringUtils.defaultString(param.getValue());
            String escapedValue = SCRATCHURIEncoder.encode(value, SCRATCHUriComponent.QUERY_PARAM);
            escapedParams.put(param.getKey(), escapedValue);
        }
        return escapedParams;
    }
    
    public boolean hasScheme()
    {
        return !StringUtils.isNullOrEmpty(this.scheme);
    }
    
    public Route getSubRoute(int pathSegmentStartIndex)
    {
        // A start index at or past the end yields no segments instead of throwing. The constructor
        // copies the subList view, so the sub-route does not alias this list.
        List<String> pathSegments = pathSegmentStartIndex < this.pathSegments.size() ? this.pathSegments.subList(pathSegmentStartIndex, this.pathSegments.size()) : new ArrayList<String>();
        return new Route(pathSegments, this.params);
    }
    
    public boolean isEmpty()
    {
        // Only path segments count, so a route that has params but no segments is empty.
        return pathSegments.isEmpty();
    }
    
    public int size()
    {
        return pathSegments.size();
    }
    
    public String getParam(String name)
    {
        return this.params.get(name);
    }
    
    public void addParam(String name, String value)
    {
        // A null value removes the param instead of storing null.
        if (value != null)
        {
            this.params.put(name, value);
        }
        else
        {
            this.params.remove(name);
        }
    }

    public boolean startsWith(String path)
    {
        // An empty route matches any name, so this returns true before any segment exists.
        return this.pathSegments.isEmpty() || this.pathSegments.get(0).equalsIgnoreCase(path);
    }
    
    public String getPathSegment(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return this.pathSegments.get(index);
    }

    public String getPathSegmentAfter(String segment)
    {
        boolean next = false;
        for (String pathSegment : this.pathSegments)
        {
            if (next)
            {
                return pathSegment;
            }
            // Matching ignores case and the first occurrence wins. Returns null when the segment
            // is absent or is the last one.
            if (segment.equalsIgnoreCase(pathSegment))
            {
                next = true;
            }
        }
        return null;
    }

    /**
     * Get the Route of all pathSegments that come after a given segment
     *
     * @param segment a non encoded path segment
     * @return the persistable string of the route that starts after a given segment, null if the path segment can't be
     * found or no paths come after it
     */
    public String getCompletePathAfter(String segment)
    {
        List<String> pathSegments = new ArrayList<String>();
        boolean next = false;
        for (String pathSegment : this.pathSegments)
        {
            if (next)
            {
                pathSegments.add(pathSegment);
            }
            // Collects every segment after the first case-insensitive match. For [a, b, c] and
            // "a", it collects [b, c].
            if (segment.equalsIgnoreCase(pathSegment))
            {
                next = true;
            }
        }
        // The rebuilt route has no scheme, so the result never includes one, but it keeps this
        // route's query string.
        return pathSegments.isEmpty() ? null : new Route(pathSegments, params).getPersistableString();
    }

    /**
     * Get the first path segment
     *
     * @return the first path segment or null if empty
     */
    public String getFirstPathSegment()
    {
        return this.pathSegments.isEmpty() ? null : this.pathSegments.get(0);
    }

    public void addPathSegment(String pathSegment)
    {
        this.pathSegments.add(pathSegment);
    }

    public void addRoute(Route route)
    {
        // Appends the other route's segments and merges its params, overwriting same-named ones. A
        // null value in the other map removes that param here, and the other route's scheme is
        // ignored.
        for (String pathSegment : route.getPathSegments())
        {
            addPathSegment(pathSegment);
        }

        for (Map.Entry<String, String> param : route.getParams().entrySet())
        {
            addParam(param.getKey(), param.getValue());
        }
    }

    @Override
    public String toString()
    {
        return "Route{" +
            "scheme=" + scheme +
            ", pathSegments=" + pathSegments +
            ", params=" + params +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Route route = (Route)o;

        if (pathSegments != null ? !pathSegments.equals(route.pathSegments) : route.pathSegments != null)
        {
            return false;
        }
        if (params != null ? !params.equals(route.params) : route.params != null)
        {
            return false;
        }
        // The scheme takes part in equality, so a parsed route with a scheme never equals the same
        // segments and params without one.
        return !(scheme != null ? !scheme.equals(route.scheme) : route.scheme != null);
    }

    @Override
    public int hashCode()
    {
        int result = pathSegments != null ? pathSegments.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
        return result;
    }

    public Map<String, String> getParams()
    {
        // The live map is returned, so caller edits change this route.
        return params;
    }

    public List<String> getPathSegments()
    {
        // The live list is returned, so caller edits change this route.
        return pathSegments;
    }
}
