/*
 * Compares an old and a new panel list for a diff by panel id, treating a null list as empty.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.util.SCRATCHDiffUtil;

import java.util.List;

public class PanelListDiffCallback extends SCRATCHDiffUtil.Callback {

    private final List<Panel> oldPanels;
    private final List<Panel> newPanels;

    public PanelListDiffCallback(List<Panel> oldPanels, List<Panel> newPanels) {
        this.oldPanels = oldPanels;
        this.newPanels = newPanels;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so it has no positions to compare.
        return oldPanels != null ? oldPanels.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newPanels != null ? newPanels.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Panels match when their ids are equal, whatever their positions in the two lists.
        return newPanels.get(newItemPosition).getId().equals(oldPanels.get(oldItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // An unchanged id counts as unchanged contents, so a panel that keeps its id is never
        // reported as changed.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
