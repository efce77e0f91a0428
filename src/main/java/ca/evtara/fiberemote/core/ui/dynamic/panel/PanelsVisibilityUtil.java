/*
 * Combines the visibility observables of a list of panels into one observable that is true while
 * at least one panel is visible.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.ArrayList;
import java.util.List;

public class PanelsVisibilityUtil {
    public static SCRATCHObservable<Boolean> createHasVisiblePanelsObservable(List<Panel> panels) {
        List<SCRATCHObservable<Boolean>> visibilities = new ArrayList<>();
        // Copies the list so later changes to the caller's list don't change which panels are
        // combined; panels added afterwards are not tracked.
        List<Panel> panelsComputedAtThisTime = new ArrayList<>(panels);
        for (Panel panel : panelsComputedAtThisTime) {
            visibilities.add(panel.isVisible());
        }
        return SCRATCHObservableCombineLatest.newFromList(visibilities).map(new SCRATCHFunction<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] newValue) {
                // Values come in list order; the first true one ends the scan, and false is
                // returned only when every panel is hidden.
                for (Object item : newValue) {
                    if ((Boolean) item) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
