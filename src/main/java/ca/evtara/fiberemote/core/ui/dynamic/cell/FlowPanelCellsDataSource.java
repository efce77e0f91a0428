/*
 * An attachable source that emits a new cell Pager for a flow panel each time its cells change.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface FlowPanelCellsDataSource extends SCRATCHAttachable {
    SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated();
}
