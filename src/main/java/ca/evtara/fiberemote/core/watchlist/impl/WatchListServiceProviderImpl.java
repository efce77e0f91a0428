/*
 * Chooses which of two watch list services to return, based on whether the adult store is
 * requested; the caller creates both, and this class holds them for its lifetime.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.core.watchlist.WatchListServiceProvider;

public class WatchListServiceProviderImpl implements WatchListServiceProvider {

    private final WatchListService standardWatchListService;
    private final WatchListService adultWatchListService;

    public WatchListServiceProviderImpl(final WatchListService standardWatchListService, final WatchListService adultWatchListService) {
        this.standardWatchListService = standardWatchListService;
        this.adultWatchListService = adultWatchListService;
    }

    /**
     * True returns the adult service and false the standard one.
     */
    @Override
    public WatchListService get(boolean isAdult) {
        return isAdult ? adultWatchListService : standardWatchListService;
    }
}
