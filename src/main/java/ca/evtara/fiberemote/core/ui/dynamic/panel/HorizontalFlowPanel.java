/*
 * Contract for horizontal flow panels. It adds a header style, a row count and filterability, plus
 * observable header content: an item count, a selector, a header link and a background image flow
 * sized to a given width and height.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface HorizontalFlowPanel extends FlowPanel {

    enum HeaderStyle {
        NONE,
        STICKY,
        @Deprecated TABBED,
        BRANDED,
        NO_TITLE,
    }

    enum RowCount {
        AUTO(-1),
        ONE(1),
        TWO(2);

        public final int intValue;

        RowCount(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Raises the input to at least 1 before matching, so AUTO (-1) is never returned. For
         * example, 0 or -3 become ONE, 2 gives TWO, and a value with no match, such as 3, falls
         * back to TWO.
         */
        public static RowCount valueOf(int intValue) {
            intValue = Math.max(intValue, ONE.intValue);

            for (RowCount rowCount : values()) {
                if (rowCount.intValue == intValue) {
                    return rowCount;
                }
            }

            return RowCount.TWO;
        }
    }

    RowCount getRowCount();

    HeaderStyle getHeaderStyle();

    boolean getIsFilterable();
	
	SCRATCHObservable<Integer> getHeaderItemsCount();

    SCRATCHObservable<MetaSelector> selector();

    SCRATCHObservable<MetaLinkEx> headerLink();

    SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int height);
}
