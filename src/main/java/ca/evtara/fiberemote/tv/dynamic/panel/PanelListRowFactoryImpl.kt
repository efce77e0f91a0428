/*
 * Turns each Panel into the leanback row type that shows it. Flow panels get a
 * DynamicItemArrayAdapter built from the shared subscription manager, image binder and UI tree
 * queue, and they also receive onContainerResumed. Unknown panel types become
 * NotSupportedPanelListRow, so createFromPanel always returns a row.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import ca.evtara.fiberemote.core.pvr.impl.pages.PvrStorageInfoPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.LoginBannerPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel
import ca.evtara.fiberemote.tv.dynamic.item.DynamicItemArrayAdapter
import ca.evtara.fiberemote.tv.dynamic.panel.alert.AlertRow
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelListRow
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelListRow
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowPanelHeaderItem
import ca.evtara.fiberemote.tv.dynamic.panel.login.LoginBannerRow
import ca.evtara.fiberemote.uitree.UITreeQueue

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PanelListRowFactoryImpl @JvmOverloads constructor(private val subscriptionManager: SCRATCHSubscriptionManager,
                                                        private val imageFlowBinder: ImageFlowBinder,
                                                        private val uiTreeQueue: UITreeQueue,
                                                        private val onContainerResumed: SCRATCHObservable<Boolean> = SCRATCHObservables.never<Boolean>()) : PanelListRowFactory {

    override fun createFromPanel(panel: Panel): PanelRow<*> {
        var row: PanelRow<*>
        // Branches are tested in order and the first type that matches wins. For example, a panel
        // that is both a HorizontalFlowPanel and an AlertPanel becomes a
        // HorizontalFlowPanelListRow.
        when (panel) {
            is LoginBannerPanel -> row = LoginBannerRow(panel)
            is HorizontalFlowPanel -> row = HorizontalFlowPanelListRow(panel,
                    DynamicItemArrayAdapter(panel as FlowPanel, this.subscriptionManager, this.imageFlowBinder, this.uiTreeQueue),
                    this.onContainerResumed)
            is AlertPanel -> row = AlertRow(panel)
            is SingleRowPanel -> {
                // The header item is null when the panel hides its title, and
                // SingleRowFlowPanelListRow receives that null.
                val item = createSingleRowHeaderItem(panel)
                // This branch returns directly instead of assigning row, but the result is the
                // same kind of PanelRow.
                return SingleRowFlowPanelListRow(panel,
                        DynamicItemArrayAdapter(panel as FlowPanel, this.subscriptionManager, this.imageFlowBinder, this.uiTreeQueue),
                        item, this.onContainerResumed)
            }
            is VodProviderBannerPanel -> row = VodProviderBannerRow(panel)
            is LoadingRowPanel -> row = LoadingRowPanelRow(panel)
            is PvrStorageInfoPanel -> row = PvrStorageInfoPanelRow(panel)
            is ButtonPanel -> row = ButtonPanelRow(panel)
            else -> row = NotSupportedPanelListRow(panel)
        }
        return row
    }

    /**
     * For example, isShowTitle true gives a SingleRowPanelHeaderItem for the panel, and false
     * gives null, meaning no header.
     */
    private fun createSingleRowHeaderItem(panel: SingleRowPanel): SingleRowPanelHeaderItem? {
        return if (panel.isShowTitle) {
            SingleRowPanelHeaderItem(panel)
        } else {
            null
        }
    }

}
