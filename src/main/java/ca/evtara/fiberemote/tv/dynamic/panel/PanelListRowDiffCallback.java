/*
 * Tells SCRATCHDiffUtil how two row lists relate. Rows match when their panel ids are equal. A
 * matched row counts as unchanged unless both the old and new rows opt into content comparison, in
 * which case panel equals decides.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import com.dralanor.scratch.core.util.SCRATCHDiffUtil;

import java.util.List;

public class PanelListRowDiffCallback extends SCRATCHDiffUtil.Callback {

    private final List<PanelRow> oldPanels;
    private final List<PanelRow> newPanels;

    public PanelListRowDiffCallback(List<PanelRow> oldPanels, List<PanelRow> newPanels) {
        this.oldPanels = oldPanels;
        this.newPanels = newPanels;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing against null reports every new row as inserted.
        return oldPanels != null ? oldPanels.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newPanels != null ? newPanels.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PanelRow panelRow = newPanels.get(newItemPosition);
        // Identity is the panel id; an old row and a new row with id "a" are the same item even if
        // their panels differ.
        return panelRow.getPanel().getId().equals(oldPanels.get(oldItemPosition).getPanel().getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PanelRow oldPanelRow = oldPanels.get(oldItemPosition);
        PanelRow newPanelRow = newPanels.get(newItemPosition);
        // Both rows must opt in; if either one does not, a matching id alone means unchanged, so
        // no change notification is sent for that row.
        if (oldPanelRow.isPanelContentComparable() && newPanelRow.isPanelContentComparable()) {
            return  oldPanelRow.getPanel().equals(newPanelRow.getPanel());
        } else {
            return areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
