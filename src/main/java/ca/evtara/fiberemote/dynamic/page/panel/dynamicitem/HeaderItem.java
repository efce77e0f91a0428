/*
 * Describes a header item: an image flow requested for a maximum width and height, plus title and
 * subtitle cell texts, each given as an observable.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface HeaderItem extends DynamicItem {
    SCRATCHObservable<ImageFlow> imageFlow(int maxWidth, int maxHeight);

    SCRATCHObservable<CellText> title();

    SCRATCHObservable<CellText> subtitle();
}
