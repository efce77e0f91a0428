/*
 * Keeps a single selected index for an option group, starting at -1 for no selection.
 * setSelectedIndex is the only method that changes it; selecting by key and clicking both route
 * through it. A change fires a deselect event for the old index, then a select event for the new
 * one. The per-index observables all derive from the same index subject, so they update together.
 */
package ca.evtara.fiberemote.core.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.RadioGroup;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class RadioGroupImpl<K> extends OptionGroupImpl<K> implements RadioGroup
{
    /**
     * -1 means nothing is selected; getSelectedKey fails validation in that state.
     */
    protected final SCRATCHBehaviorSubject<Integer> selectedIndex = SCRATCHObservables.behaviorSubject(-1);

    public RadioGroupImpl(String headerTitle)
    {
        super(headerTitle);
    }

    @Override
    public int getSelectedIndex()
    {
        return selectedIndex.getLastResult();
    }

    @Override
    public void setSelectedIndex(int selectedIndex)
    {
        int previousIndex = this.selectedIndex.getLastResult();

        // Reselecting the current index does nothing and fires no events. An out-of-range index
        // fails validation only when it differs from the current one.
        if (selectedIndex != previousIndex)
        {
            Validate.isTrue(selectedIndex >= 0 && selectedIndex < items.size());
            this.selectedIndex.notifyEventIfChanged(selectedIndex);

            // On the first selection previousIndex is -1, and no deselect event fires.
            if (previousIndex >= 0)
            {
                notifyItemSelectedStateChanged(previousIndex, false);
            }
            notifyItemSelectedStateChanged(selectedIndex, true);
        }
    }

    @Override
    public boolean setSelectedKey(Object key)
    {
        // Linear search for the first item whose key equals the argument: for keys [A, B, C] and
        // key B, i ends at 1. When nothing matches, it returns false and leaves the selection
        // unchanged.
        int i = 0;
        boolean itemFound = false;
        for (ItemImpl<K> item : items)
        {
            if (item.getKey().equals(key))
            {
                itemFound = true;
                break;
            }
            i++;
        }

        if (itemFound)
        {
            setSelectedIndex(i);
        }

        return itemFound;
    }

    @Override
    public boolean isSelected(int index)
    {
        Validate.isTrue(index >= 0 && index < items.size());
        return index == this.selectedIndex.getLastResult();
    }

    @Override
    public SCRATCHObservable<Boolean> isSelectedObservable(final int index)
    {
        Validate.isTrue(index >= 0 && index < items.size());
        // Each call maps the shared index subject, so the observable emits true only while the
        // selected index equals this index.
        return this.selectedIndex.map(event -> event.intValue() == index);
    }

    @Override
    public void itemClicked(int index)
    {
        setSelectedIndex(index);
    }

    public RadioGroupImpl<K> setIsSectionVisible(boolean isSectionVisible) {
        // Unlike the selection, this pushes the value without a change check.
        this.isSectionVisible.notifyEvent(isSectionVisible);
        return this;
    }

    @Override
    public K getSelectedKey()
    {
        int selectedIndex = getSelectedIndex();
        Validate.isTrue(selectedIndex >= 0 && selectedIndex < items.size());
        return items.get(selectedIndex).getKey();
    }

    @Override
    public SCRATCHObservable<Integer> selectedIndex()
    {
        return selectedIndex;
    }
}
