/*
 * Declares an option group whose items also carry a checked state, readable and settable by index.
 * An observable reports each change as an event holding the sender, the index and the new state.
 */
package ca.evtara.fiberemote.core.dynamic;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface CheckboxGroup<K> extends OptionGroup {

    CheckedState checkedStateAtIndex(int index);
    void setCheckedState(int index, CheckedState checkedState);
    SCRATCHObservable<ItemCheckedStateChangedEventData> onItemCheckedStateChanged();

    void setSelected(int index, boolean selected);

    final class ItemCheckedStateChangedEventData {
        /**
         * Typed as OptionGroup, although the constructor only accepts a CheckboxGroup.
         */
        public final OptionGroup sender;
        public final int itemIndex;
        public final CheckedState checkedState;

        public ItemCheckedStateChangedEventData(CheckboxGroup<?> sender, int itemIndex, CheckedState checkedState) {
            this.sender = sender;
            this.itemIndex = itemIndex;
            this.checkedState = checkedState;
        }

        public CheckedState getCheckedState() {
            return checkedState;
        }

        public int getItemIndex() {
            return itemIndex;
        }
    }

}
