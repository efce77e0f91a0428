/*
 * Assigns the given WatchlistController straight into the fragment's watchlistController field
 * through a static method, with no checks.
 */
package ca.evtara.fiberemote.watchlist;

import ca.evtara.fiberemote.core.watchlist.WatchlistController;

public final class WatchlistFragment_MembersInjector {
  public static void injectWatchlistController(WatchlistFragment instance,
      WatchlistController watchlistController) {
    instance.watchlistController = watchlistController;
  }
}
