package ca.evtara.fiberemote.core.connectivity;

/**
 * UNKNOWN holds only until the state is first resolved, so it must not be read as having no
 * Internet access.
 */
public enum Connectivity
{
    /**
     * State before resolution of the actual Connectivity.
     * <p>
     * Not that we don't know if we have access to the Internet.
     */
    UNKNOWN,

    /**
     * We don't have Internet access
     */
    NONE,

    /**
     * We are connected through data network
     */
    MOBILE,

    /**
     * We are connected through WIFI
     */
    WIFI
}
