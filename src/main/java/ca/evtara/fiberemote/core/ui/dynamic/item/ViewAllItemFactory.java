/*
 * Builds the view-all item that matches a flow panel's item type: either a banner implementation
 * or a content implementation that keeps the type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ViewAllBannerItemImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ViewAllContentItemImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public final class ViewAllItemFactory {

    public static ViewAllItem create(FlowPanel.ItemType itemType, SCRATCHObservable<String> header, SCRATCHObservable<String> title, Executable.Callback<Cell> loadMoreExecutable, boolean enabled) {
        // A null itemType makes this switch throw NullPointerException. Any type without a case
        // reaches the exception below, so a new item type needs a case here.
        switch (itemType) {
            case CONTENT_ITEM_SDTV:
            case CONTENT_ITEM_POSTER:
            case CONTENT_ITEM_PERSON:
            case APP_ITEM:
            case REVIEW_ITEM:
            case ACTION_ITEM:
            case BUTTON_ITEM:
                return new ViewAllContentItemImpl(header, title, itemType, loadMoreExecutable, enabled);
            // Banner items get their own implementation, which is built without the item type.
            case BANNER_ITEM:
                return new ViewAllBannerItemImpl(header, title, loadMoreExecutable, enabled);
        }
        throw new UnexpectedEnumValueException(itemType);
    }

}
