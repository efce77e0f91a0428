/*
 * Extends the option group with an independent checked state per item, so any number of items can
 * be selected at once. Each added item gets its own behavior subject holding a CheckedState, kept
 * at the same index as the item in the base list. Selection queries and changes go through these
 * subjects, and each change fires both the base selected-state event and this class's
 * checked-state event. Clicks toggle an item and also fire the base click event.
 */
package ca.evtara.fiberemote.core.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.dynamic.CheckedState;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class CheckboxGroupImpl<K> extends OptionGroupImpl<K> implements CheckboxGroup<K>
{
    /**
     * Runs parallel to the inherited items list: entry i holds the state of item i. This holds
     * only while items are added through addItem here.
     */
    private final List<SCRATCHBehaviorSubject<CheckedState>> itemsCheckedStateBehaviorSubjects = new ArrayList<SCRATCHBehaviorSubject<CheckedState>>();

    /**
     * Has no initializer because initializeTransients assigns it from the base constructor, before
     * this class's field initializers run; an initializer here would replace that event with null.
     */
    private transient SCRATCHEvent<ItemCheckedStateChangedEventData> onItemCheckedStateChangedEvent;

    public CheckboxGroupImpl()
    {
        super(null);
    }

    public CheckboxGroupImpl(String headerTitle)
    {
        super(headerTitle);
    }

    @Override
    protected void initializeTransients()
    {
        super.initializeTransients();
        this.onItemCheckedStateChangedEvent = SCRATCHObservables.event();
    }

    @Override
    public void addItem(ItemImpl<K> item)
    {
        addItem(item, false);
    }

    /**
     * Adds the item and its state subject together so their indexes stay aligned. Items start
     * unchecked unless checkedByDefault is true.
     */
    public void addItem(ItemImpl<K> item, boolean checkedByDefault)
    {
        super.addItem(item);
        itemsCheckedStateBehaviorSubjects.add(SCRATCHObservables.behaviorSubject(checkedByDefault? CheckedState.CHECKED : CheckedState.UNCHECKED));
    }

    @Override
    public boolean isSelected(int index)
    {
        CheckedState checkedState = checkedStateAtIndex(index);
        return checkedStateToSelectedState(checkedState);
    }

    /**
     * Any state other than UNCHECKED counts as selected.
     */
    private static boolean checkedStateToSelectedState(CheckedState checkedState)
    {
        return checkedState != CheckedState.UNCHECKED;
    }

    private CheckedState selectedStateToCheckedState(boolean selectedState)
    {
        return selectedState ? CheckedState.CHECKED : CheckedState.UNCHECKED;
    }

    @Override
    public SCRATCHObservable<Boolean> isSelectedObservable(int index)
    {
        return itemsCheckedStateBehaviorSubjects.get(index).map(CheckboxGroupImpl::checkedStateToSelectedState);
    }

    @Override
    public CheckedState checkedStateAtIndex(int index)
    {
        return itemsCheckedStateBehaviorSubjects.get(index).getLastResult();
    }

    /**
     * Returns null when no item has an equal key; otherwise returns the state at the first
     * matching index.
     */
    public CheckedState checkedStateForKey(K key)
    {
        int index = getItemIndexForKey(key);
        if (index < 0 )
        {
            return null;
        }
        return checkedStateAtIndex(index);
    }

    @Override
    public void itemClicked(int index)
    {
        // Toggles the item: a selected item becomes unchecked and an unselected one becomes
        // checked. Only this path fires the click event.
        setSelected(index, !isSelected(index), true);
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        setSelected(index, selected, false);
    }

    /**
     * The state subject changes only when the value differs, but the selected-state and
     * checked-state events fire on every call, even when the value was already set. The click
     * event, when requested, fires before both.
     */
    private void setSelected(int index, boolean selected, boolean notifyListeners)
    {
        CheckedState checkedState = selectedStateToCheckedState(selected);
        itemsCheckedStateBehaviorSubjects.get(index).notifyEventIfChanged(checkedState);
        if (notifyListeners)
        {
            notifyItemClicked(index, selected);
        }
        notifyItemSelectedStateChanged(index, selected);
        notifyItemCheckedStateChanged(index, checkedState);
    }

    @Override
    public void setCheckedState(int index, CheckedState checkedState)
    {
        itemsCheckedStateBehaviorSubjects.get(index).notifyEventIfChanged(checkedState);
        notifyItemSelectedStateChanged(index, checkedStateToSelectedState(checkedState));
        notifyItemCheckedStateChanged(index, checkedState);
    }

    @Override
    public SCRATCHObservable<ItemCheckedStateChangedEventData> onItemCheckedStateChanged()
    {
        return Validate.notNull(onItemCheckedStateChangedEvent);
    }

    private void notifyItemCheckedStateChanged(int index, CheckedState checkedState)
    {
        ItemCheckedStateChangedEventData eventData = new ItemCheckedStateChangedEventData(this, index, checkedState);
        Validate.notNull(onItemCheckedStateChangedEvent).notifyEvent(eventData);
    }
}
