/*
 * Converts a panel to its row; PanelArrayAdapter skips panels for which it returns null.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

public interface PanelListRowFactory {
    PanelRow createFromPanel(Panel panel);
}
