/*
 * A content item that also publishes its selected state as an observable Boolean.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SelectableContentItem extends ContentItem
{
    public SCRATCHObservable<Boolean> isSelected();
}
