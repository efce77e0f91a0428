/*
 * Leanback row that carries one ButtonPanel and reports its panel content as not comparable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import androidx.leanback.widget.Row

import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel

class ButtonPanelRow(private val buttonPanel: ButtonPanel) : Row(), PanelRow<ButtonPanel> {
    override fun getPanel(): ButtonPanel = buttonPanel

    override fun isPanelContentComparable(): Boolean = false
}
