/*
 * Base contract for flow panels. It reports item type, size, layout, background style and the
 * optimal number of lines to display, publishes cell pagers through an observable, and holds an
 * empty-state description that can be replaced.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface FlowPanel extends Panel {

	enum ItemType {
		CONTENT_ITEM_SDTV, CONTENT_ITEM_POSTER, CONTENT_ITEM_PERSON,
		BANNER_ITEM, REVIEW_ITEM, ACTION_ITEM, APP_ITEM, BUTTON_ITEM
	}

	enum ItemLayout {
		HORIZONTAL, VERTICAL
	}

	enum BackgroundStyle {
		NONE, GRAY, FEATURED, BRANDED
	}

	enum ItemOptimalLineDisplayed {
		ONE(1), TWO(2), THREE(3);
		
		/**
		 * Line count as a plain number; for example TWO gives 2.
		 */
		public final int intValue;
		private ItemOptimalLineDisplayed(int intValue) {
			this.intValue = intValue;
		}
	}
	
    enum ItemSize {
        SMALL,
        MEDIUM,
        LARGE
    }
	
	ItemType itemType();

	ItemSize itemSize();
	
	ItemLayout getItemLayout();

	BackgroundStyle getBackgroundStyle();

	ItemOptimalLineDisplayed getItemOptimalLineDisplayed();

	SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated();

	FlowPanelEmptyInfo getEmptyInfo();

	void setEmptyInfo(FlowPanelEmptyInfo emptyInfo);

}
