/*
 * Provides a Boolean behavior subject per raw data index for the selected state, calls to reset
 * them all or resize them to a data list size, and the selection mode as an observable.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SelectionServiceObservableFactory
{
    void resetAllIsSelectedBehaviorSubjects();

    SCRATCHBehaviorSubject<Boolean> getIsSelectedBehaviorSubject(int rawDataIndex);

    void resizeIsSelectedBehaviorSubjectList(int rawDataListSize);

    SCRATCHObservable<SelectionService.SelectionMode> getSelectionModeObservable();
}
