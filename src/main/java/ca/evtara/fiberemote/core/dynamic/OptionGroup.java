/*
 * Declares an indexed group of options whose keys, labels and accessible descriptions are read by
 * item index, while the header and section visibility describe the group as a whole. Selection is
 * exposed both as a per-index boolean or observable and as a stream of change events. Item clicks
 * are reported back through itemClicked.
 */
package ca.evtara.fiberemote.core.dynamic;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface OptionGroup extends MetaView {

    int itemCount();
    Object getItemKey(int index);
    String getItemLabel(int index);
    List<String> getAllItemLabels();
    String headerTitle();
    String headerMessage();
    SCRATCHObservable<Boolean> isSectionVisible();

    String getItemAccessibleDescription(int index);

    SCRATCHObservable<ItemSelectedStateChangedEventData> onItemSelectedStateChanged();
    boolean isSelected(int index);
    SCRATCHObservable<Boolean> isSelectedObservable(int index);

    void itemClicked(int index);

    interface ItemSource extends Serializable {
        String getLabel();

        /**
         * Defaults to the label, so sources without a separate spoken text reuse it.
         */
        default String getAccessibleDescription() {
            return getLabel();
        }
    }

    class ItemSelectedStateChangedEventData {
        public final OptionGroup sender;
        public final int itemIndex;
        public final boolean newSelectedState;

        public ItemSelectedStateChangedEventData(OptionGroup sender, int itemIndex, boolean newSelectedState) {
            this.sender = sender;
            this.itemIndex = itemIndex;
            this.newSelectedState = newSelectedState;
        }
    }
}
