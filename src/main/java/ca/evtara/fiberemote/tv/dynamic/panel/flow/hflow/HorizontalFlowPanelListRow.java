/*
 * Packs a HorizontalFlowPanel and its item adapter into a flow-panel list row, whose header is a
 * HorizontalFlowPanelHeaderItem built from the same panel.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow;

import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.tv.dynamic.item.DynamicItemArrayAdapter;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.FlowPanelListRow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class HorizontalFlowPanelListRow extends FlowPanelListRow<HorizontalFlowPanel> {

    public HorizontalFlowPanelListRow(
            HorizontalFlowPanel panel,
            DynamicItemArrayAdapter dataAdapter,
            SCRATCHObservable<Boolean> isPanelContentComparable
    ) {
        super(panel, dataAdapter, new HorizontalFlowPanelHeaderItem(panel), isPanelContentComparable);
    }

    @Override
    public boolean isPanelContentComparable() {
        // Returns false whatever observable was given to the constructor; that observable is still
        // passed to the superclass.
        return false;
    }
}
