/*
 * Defines how a list of domain items becomes UI cells, with the cells delivered asynchronously
 * through a callback. A default method wraps that callback in a promise. A weak-parent callback
 * base keeps the callback from holding its receiver strongly while cells are being created.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.List;

public interface CellDecorator<T> extends Serializable {

    void createCellsFromList(List<? extends T> result, CellCreatedCallback callback);

    interface CellCreatedCallback {
        void onCellsCreated(List<Cell> cell);
    }

    public abstract class CellCreatedCallbackWithWeakParent<ParentType> implements CellDecorator.CellCreatedCallback {

        private final SCRATCHWeakReference<ParentType> weakParent;

        public CellCreatedCallbackWithWeakParent(ParentType parent) {
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public final void onCellsCreated(List<Cell> cell) {
            // If the parent has already been collected, the created cells are dropped and the
            // subclass hook is not called.
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onCellsCreated(cell, parent);
            }
        }

        protected abstract void onCellsCreated(List<Cell> cell, ParentType parent);

    }

    /**
     * The subject is created before createCellsFromList, and a behavior subject keeps its value,
     * so a decorator that calls back synchronously still resolves the promise; the fromFirst
     * conversion builds the promise from the first cell list only.
     */
    default SCRATCHPromise<List<Cell>> decorateCellsPromise(List<? extends T> values) {
        SCRATCHBehaviorSubject<List<Cell>> subject = SCRATCHObservables.behaviorSubject();
        createCellsFromList(values, new CellDecorator$Promise$CallOnNextOnCellsCreated(subject));
        return subject.convert(SCRATCHPromise.<List<Cell>>fromFirst());
    }
}
