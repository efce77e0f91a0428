/*
 * Base row for flow panels. It passes the panel, adapter, header and header-visibility observable
 * to PanelListRow and also keeps the adapter in a public field.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow;

import androidx.leanback.widget.HeaderItem;

import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.tv.dynamic.item.DynamicItemArrayAdapter;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public abstract class FlowPanelListRow<T extends FlowPanel> extends PanelListRow<T> {
    /**
     * Holds the same adapter instance given to the superclass, exposed directly so callers get it
     * typed as DynamicItemArrayAdapter.
     */
    public final DynamicItemArrayAdapter adapter;

    public FlowPanelListRow(T panel, DynamicItemArrayAdapter adapter, HeaderItem header,
                            SCRATCHObservable<Boolean> showHeaderWhenItemsAreDisplayed) {
        super(panel, adapter, header, showHeaderWhenItemsAreDisplayed);
        this.adapter = adapter;
    }
}
