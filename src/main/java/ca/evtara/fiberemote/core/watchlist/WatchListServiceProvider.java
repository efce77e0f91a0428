/*
 * Supplies a WatchListService chosen by a flag named isCacheWarm.
 */
package ca.evtara.fiberemote.core.watchlist;

public interface WatchListServiceProvider {

    WatchListService get(boolean isCacheWarm);

}
