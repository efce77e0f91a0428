/*
 * Wraps one AlertPanel as a Leanback row so that AlertPresenter can read the panel back through
 * getPanel.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.alert;

import androidx.leanback.widget.Row;

import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelRow;

public class AlertRow extends Row implements PanelRow<AlertPanel> {
    private final AlertPanel panel;

    public AlertRow(AlertPanel panel) {
        this.panel = panel;
    }

    @Override
    public AlertPanel getPanel() {
        return panel;
    }

    @Override
    public boolean isPanelContentComparable() {
        return false;
    }
}
