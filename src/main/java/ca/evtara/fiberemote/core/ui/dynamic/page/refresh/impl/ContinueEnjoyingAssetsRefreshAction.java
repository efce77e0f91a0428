/*
 * Refresh action that asks the continue-enjoying repository to refresh, leaving the repository to
 * decide whether a refresh is needed; it is registered with a PageRefresher under a key.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

public class ContinueEnjoyingAssetsRefreshAction implements PageRefresher.RefreshAction {

    private final ContinueEnjoyingRepository continueEnjoyingRepository;

    public ContinueEnjoyingAssetsRefreshAction(ContinueEnjoyingRepository continueEnjoyingRepository) {
        this.continueEnjoyingRepository = continueEnjoyingRepository;
    }

    @Override
    public void execute() {
        continueEnjoyingRepository.refreshIfNeeded();
    }
}
