/*
 * Turns a panel list into an observable of the currently visible panels, recomputed through
 * combine-latest whenever a panel's visibility observable emits. Each panel's isVisible observable
 * is appended to the builder and also kept paired with its panel. The mapping function then reads
 * each panel's latest value from the combined result and keeps the input order.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeepOnlyVisiblePanels<T extends Panel> implements SCRATCHFunction<List<T>, SCRATCHObservable<List<T>>>
{
    @Override
    public SCRATCHObservable<List<T>> apply(List<T> panels)
    {
        List<SCRATCHPair<T, SCRATCHObservable<Boolean>>> panelsVisibility = new ArrayList<SCRATCHPair<T, SCRATCHObservable<Boolean>>>(panels.size());

        SCRATCHObservableCombineLatest.Builder voidBuilder = new SCRATCHObservableCombineLatest.Builder();
        for (T panel : panels)
        {
            SCRATCHObservable<Boolean> isVisible = panel.isVisible();
            // Keep each panel with its visibility observable to read its latest value from the combined result.
            panelsVisibility.add(new SCRATCHPair<T, SCRATCHObservable<Boolean>>(panel, isVisible));

            // The pair list and the builder hold the same observable instance, and that instance
            // is what AsVisiblePanels passes to values.from.
            voidBuilder.append(isVisible);
        }
        return voidBuilder.buildEx().map(new AsVisiblePanels<T>(panelsVisibility));
    }

    /**
     * Extracts all the visible panel from the latest values.
     */
    private static class AsVisiblePanels<T extends Panel> implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<T>>
    {
        private final List<SCRATCHPair<T, SCRATCHObservable<Boolean>>> panelVisibility;

        public AsVisiblePanels(List<SCRATCHPair<T, SCRATCHObservable<Boolean>>> panelVisibility)
        {
            this.panelVisibility = panelVisibility;
        }

        @Override
        public List<T> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            // Walks the pairs in input order, so visible panels keep their original relative
            // order; for example, panels A, B and C with B hidden yield [A, C].
            List<T> visiblePanels = new ArrayList<T>(panelVisibility.size());
            for (SCRATCHPair<T, SCRATCHObservable<Boolean>> visibilityPair : panelVisibility)
            {
                T value0 = visibilityPair.value0;
                if (values.from(visibilityPair.value1))
                {
                    visiblePanels.add(value0);
                }
            }
            // Unmodifiable so subscribers cannot alter the emitted list.
            return Collections.unmodifiableList(visiblePanels);
        }
    }
}
