/*
 * Refresh action that invalidates the favorite service each time it runs, so each page refresh
 * through a PageRefresher invalidates favorites.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

public class FavoriteServiceRefreshAction implements PageRefresher.RefreshAction {
    
    private final FavoriteService favoriteService;
    
    public FavoriteServiceRefreshAction(FavoriteService favoriteService) {
        this.favoriteService = favoriteService;
    }
    
    @Override
    public void execute() {
        favoriteService.invalidate();
    }
}
