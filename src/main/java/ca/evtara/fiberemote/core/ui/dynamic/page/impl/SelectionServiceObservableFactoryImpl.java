/*
 * Holds one Boolean selection subject per item index and locks the list itself for every access to
 * it. It also hands out a selection-mode observable that is passed in at construction. Callers
 * size the list with resizeIsSelectedBehaviorSubjectList before fetching subjects by index, and
 * can clear every selection at once. A subject fetched earlier stays the same object as long as
 * its index is not trimmed away.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionServiceObservableFactory;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

class SelectionServiceObservableFactoryImpl implements SelectionServiceObservableFactory {

    /**
     * Index i holds the selected state of item i; every method that reads or changes it first
     * locks this list.
     */
    final List<SCRATCHBehaviorSubject<Boolean>> isSelectedBehaviorSubjectList = new ArrayList<SCRATCHBehaviorSubject<Boolean>>();

    private final SCRATCHObservable<SelectionService.SelectionMode> selectionMode;

    public SelectionServiceObservableFactoryImpl(SCRATCHObservable<SelectionService.SelectionMode> selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void resetAllIsSelectedBehaviorSubjects() {
        synchronized (isSelectedBehaviorSubjectList) {
            for (SCRATCHBehaviorSubject<Boolean> isSelectedBehaviorSubject : isSelectedBehaviorSubjectList) {
                // Pushes false through each existing subject rather than replacing them, so
                // observers keep their current subscriptions.
                isSelectedBehaviorSubject.notifyEventIfChanged(false);
            }
        }
    }

    @Override
    public void resizeIsSelectedBehaviorSubjectList(int newCapacity) {
        synchronized (isSelectedBehaviorSubjectList) {
            // Growing appends new subjects that start at false and keeps the existing ones; for
            // example, size 3 with newCapacity 5 adds two.
            if (newCapacity > isSelectedBehaviorSubjectList.size()) {
                int elementAddCount = newCapacity - isSelectedBehaviorSubjectList.size();
                for (int i = 0; i < elementAddCount; i++) {
                    isSelectedBehaviorSubjectList.add(SCRATCHObservables.behaviorSubject(false));
                }
            } else {
                // Shrinking removes from the tail so lower indexes keep their subjects; size 5
                // with newCapacity 2 removes indexes 4, 3 and 2, and equal sizes change nothing.
                for (int i = isSelectedBehaviorSubjectList.size() - 1; i >= newCapacity; i--) {
                    isSelectedBehaviorSubjectList.remove(i);
                }
            }
        }
    }

    @Override
    public SCRATCHBehaviorSubject<Boolean> getIsSelectedBehaviorSubject(int index) {
        synchronized (isSelectedBehaviorSubjectList) {
            // An index outside the current size makes ArrayList throw IndexOutOfBoundsException.
            return isSelectedBehaviorSubjectList.get(index);
        }
    }

    @Override
    public SCRATCHObservable<SelectionService.SelectionMode> getSelectionModeObservable() {
        return selectionMode;
    }
}
