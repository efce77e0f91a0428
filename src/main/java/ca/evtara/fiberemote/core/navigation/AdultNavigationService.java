/*
 * Declares a lookup that maps a route to one of four adult-section navigation outcomes, defined by
 * the nested enum.
 */
package ca.evtara.fiberemote.core.navigation;

import ca.evtara.fiberemote.core.route.Route;

public interface AdultNavigationService
{
    NavigationToAdultSection getAdultNavigationPermission(Route route);

    enum NavigationToAdultSection
    {
        NOT_ADULT, ALLOWED, RESTRICTED, SHOW_BUP;

        NavigationToAdultSection()
        {

        }
    }
}
