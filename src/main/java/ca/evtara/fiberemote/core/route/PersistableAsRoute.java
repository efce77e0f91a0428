/*
 * Contract for objects that can be saved as a route string.
 */
package ca.evtara.fiberemote.core.route;

public interface PersistableAsRoute
{
    String getPersistableRoute();
}
