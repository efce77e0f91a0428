/*
 * A FlowPanelListRow for a SingleRowPanel that passes the panel, item adapter, optional header
 * item and resume observable unchanged to the base class.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow

import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel
import ca.evtara.fiberemote.tv.dynamic.item.DynamicItemArrayAdapter
import ca.evtara.fiberemote.tv.dynamic.panel.flow.FlowPanelListRow
import com.dralanor.scratch.core.event.SCRATCHObservable

class SingleRowFlowPanelListRow(
    flowPanel: SingleRowPanel,
    dynamicItemArrayAdapter: DynamicItemArrayAdapter,
    item: SingleRowPanelHeaderItem?,
    onContainerResumed: SCRATCHObservable<Boolean>
) : FlowPanelListRow<SingleRowPanel>(
    flowPanel,
    dynamicItemArrayAdapter,
    item,
    onContainerResumed
) {
    /**
     * Returns true, which marks this row's panel content as comparable.
     */
    override fun isPanelContentComparable(): Boolean {
        return true
    }
}
