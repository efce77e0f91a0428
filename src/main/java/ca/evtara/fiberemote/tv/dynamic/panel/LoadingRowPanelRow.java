/*
 * Wraps a LoadingRowPanel as a PanelRow whose content is never compared, so the diff treats rows
 * with equal panel ids as unchanged.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel;

public class LoadingRowPanelRow implements PanelRow {

    private final LoadingRowPanel panel;

    public LoadingRowPanelRow(LoadingRowPanel panel) {
        this.panel = panel;
    }

    @Override
    public LoadingRowPanel getPanel() {
        return panel;
    }

    @Override
    public boolean isPanelContentComparable() {
        return false;
    }
}
