/*
 * Strategy that cuts a vertical flow panel's cells into the row panels to display.
 */
package ca.evtara.fiberemote.dynamic.util;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;

import java.util.List;

public interface VerticalFlowPanelSplitter {
    List<Panel> createSingleRowUIPanels(final List<Cell> cells, final VerticalFlowPanel section);
}
