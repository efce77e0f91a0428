package ca.evtara.fiberemote.tv.dynamic.panel

import androidx.leanback.widget.Row

import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel

class ButtonPanelRow(override val panel: ButtonPanel) : Row(), PanelRow<ButtonPanel> {
    /**
     * Always false for button rows, whatever the wrapped panel contains.
     */
    override val isPanelContentComparable: Boolean
        get() = false
}
