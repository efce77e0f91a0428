/*
 * Pairs a tab label with the MetaAction to run when the tab is selected; both are fixed at
 * construction.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

import java.io.Serializable;

public class FlowPanelTabImpl implements Serializable {
    private final String label;
    private final MetaAction<?> onSelectAction;

    public FlowPanelTabImpl(String label, MetaAction<?> onSelect) {
        this.label = label;
        this.onSelectAction = onSelect;
    }

}
