/*
 * Wraps a PvrStorageInfoPanel in a Leanback Row, hands it back unchanged from getPanel, and marks
 * its content as not comparable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import androidx.leanback.widget.Row
import ca.evtara.fiberemote.core.pvr.impl.pages.PvrStorageInfoPanel

class PvrStorageInfoPanelRow(
    private val pvrStorageInfoPanel: PvrStorageInfoPanel
) : Row(), PanelRow<PvrStorageInfoPanel> {
    override fun getPanel(): PvrStorageInfoPanel {
        return pvrStorageInfoPanel
    }

    override fun isPanelContentComparable(): Boolean {
        return false
    }

}
