/*
 * Refresh action that invalidates the watch list service's data on each run; once it is registered
 * under a key, every page refresh triggers it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.watchlist.WatchListService;

public class WatchListServiceRefreshAction implements PageRefresher.RefreshAction {

    private final WatchListService watchListService;

    public WatchListServiceRefreshAction(WatchListService watchListService) {
        this.watchListService = watchListService;
    }

    @Override
    public void execute() {
        watchListService.invalidateData();
    }
}
