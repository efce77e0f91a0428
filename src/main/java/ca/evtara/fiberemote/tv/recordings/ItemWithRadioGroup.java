/*
 * Pairs a RadioGroup with one item index. item() asks the group for that index's label on every
 * call instead of storing it.
 */
package ca.evtara.fiberemote.tv.recordings;

import ca.evtara.fiberemote.core.dynamic.RadioGroup;

public class ItemWithRadioGroup {
    private final RadioGroup radioGroup;
    /**
     * The index is not checked here against the group's size.
     */
    private final int index;

    public ItemWithRadioGroup(RadioGroup radioGroup, int index) {
        this.radioGroup = radioGroup;
        this.index = index;

    }

    public String item() {
        return radioGroup().getItemLabel(index );
    }

    public int index() {
        return index;
    }

    public RadioGroup radioGroup() {
        return radioGroup;
    }

}
