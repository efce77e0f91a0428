/*
 * Adapts a single-row panel to a Leanback header item: the header id is the hash code of the
 * panel's id, the name is its title, and the panel stays reachable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow;

import androidx.leanback.widget.HeaderItem;

import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;

public class SingleRowPanelHeaderItem extends HeaderItem
{
    public final SingleRowPanel panel;

    public SingleRowPanelHeaderItem(SingleRowPanel singleRowListPanel)
    {
        super(singleRowListPanel.getId().hashCode(), singleRowListPanel.getTitle());
        this.panel = singleRowListPanel;
    }
}
