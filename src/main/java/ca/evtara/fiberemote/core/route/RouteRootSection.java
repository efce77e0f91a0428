package ca.evtara.fiberemote.core.route;

/**
 * Top-level route sections, each paired with the lowercase path segment that addresses it.
 */
public enum RouteRootSection
{
    EPG("epg"),
    SERIES("series"),
    MOVIES("movies"),
    RECORDINGS("recordings"),
    SETTINGS("settings");

    private final String routePart;

    private RouteRootSection(String routePart)
    {
        this.routePart = routePart;
    }

    public String getRoutePart()
    {
        return routePart;
    }
}
