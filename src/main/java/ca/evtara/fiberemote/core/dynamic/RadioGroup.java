package ca.evtara.fiberemote.core.dynamic;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Option group in which at most one item is selected. The selected index is -1 until an item is
 * selected.
 */
public interface RadioGroup extends OptionGroup
{
    int getSelectedIndex();

    void setSelectedIndex(int selectedIndex);

    /**
     * Selects the first item with this key; returns false, changing nothing, when no item has it.
     */
    boolean setSelectedKey(Object key);

    Object getSelectedKey();

    SCRATCHObservable<Integer> selectedIndex();
}
