/*
 * Flow panel that is fed a list of typed items and given a pager of cells to show.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import java.util.List;

public interface CardSectionFlowPanel<T> extends FlowPanel {
	void onItemsReceived(List<T> items);

	void setCellsPager(Pager<Cell> cellsPager);
}
