/*
 * Sets the watchlistController field of a WatchlistTvFragment by direct assignment, replacing any
 * earlier value.
 */
package ca.evtara.fiberemote.tv.watchlist;

import ca.evtara.fiberemote.core.watchlist.WatchlistController;

public final class WatchlistTvFragment_MembersInjector {
    public static void injectWatchlistController(WatchlistTvFragment instance, WatchlistController watchlistController) {
        instance.watchlistController = watchlistController;
    }
}
