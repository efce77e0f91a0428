/*
 * Tap callback that navigates, with animation, to whatever route the tapped cell reports as its
 * target; the cell decides the destination, so one instance can serve many cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

public class NavigateToRouteCellExecuteCallback implements Executable.Callback<Cell> {

    private final NavigationService navigationService;

    public NavigateToRouteCellExecuteCallback(NavigationService navigationService) {
        this.navigationService = navigationService;
    }

    @Override
    public void onExecute(Cell cell) {
        navigationService.navigateToRoute(cell.getTargetRoute(), NavigationService.Transition.ANIMATED);
    }
}
