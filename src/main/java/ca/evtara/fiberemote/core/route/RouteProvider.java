/*
 * Serializable supplier of a Route, obtained through get.
 */
package ca.evtara.fiberemote.core.route;

import java.io.Serializable;

public interface RouteProvider extends Serializable
{
    Route get();
}
