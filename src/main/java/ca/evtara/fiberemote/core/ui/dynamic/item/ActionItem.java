/*
 * Declares an actionable dynamic item that exposes observable artwork sized to a requested width
 * and height, along with cell text and a background resource.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ActionItem extends DynamicItem
{
    SCRATCHObservable<ImageFlow> imageFlow(int targetWidth, int targetHeight);

    SCRATCHObservable<CellText> text();

    SCRATCHObservable<ApplicationResource> background();
}
