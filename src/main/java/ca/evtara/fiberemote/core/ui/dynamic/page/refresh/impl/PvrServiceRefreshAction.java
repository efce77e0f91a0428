/*
 * Refresh action that makes the PVR service refresh its lists whenever the page refresher runs its
 * actions.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

public class PvrServiceRefreshAction implements PageRefresher.RefreshAction {

    private final PvrService pvrService;

    public PvrServiceRefreshAction(PvrService pvrService) {
        this.pvrService = pvrService;
    }

    @Override
    public void execute() {
        pvrService.refreshLists();
    }
}
