/*
 * Adapts the decorator's callback to a behavior subject. Each created cell list is emitted as an
 * event on the subject passed in, which is how decorateCellsPromise turns the callback into a
 * promise.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;

import java.util.List;

class CellDecorator$Promise$CallOnNextOnCellsCreated implements CellDecorator.CellCreatedCallback {
    private final SCRATCHBehaviorSubject<List<Cell>> result;

    public CellDecorator$Promise$CallOnNextOnCellsCreated(SCRATCHBehaviorSubject<List<Cell>> result) {
        this.result = result;
    }

    @Override
    public void onCellsCreated(List<Cell> cell) {
        result.notifyEvent(cell);
    }
}
