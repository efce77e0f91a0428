/*
 * Builds a leanback header from a HorizontalFlowPanel: its id is the hash of the panel id, its
 * name is the panel title, and the panel stays public.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow;

import androidx.leanback.widget.HeaderItem;

import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;

public class HorizontalFlowPanelHeaderItem extends HeaderItem {
    public final HorizontalFlowPanel panel;

    public HorizontalFlowPanelHeaderItem(HorizontalFlowPanel panel) {
        super(panel.getId().hashCode(), panel.getTitle());
        this.panel = panel;
    }
}
