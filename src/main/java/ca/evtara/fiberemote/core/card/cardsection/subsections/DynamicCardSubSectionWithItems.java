package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * All the dynamic card subsections which have a list of items
 *
 */
public interface DynamicCardSubSectionWithItems extends DynamicCardSubSection
{
    List<DynamicCardSubSectionItem> getItems();

    /**
     * Index into getItems of the highlighted item; the implementation in this package starts at
     * -1, meaning none.
     */
    SCRATCHObservable<Integer> highlightedItemIndex();
}
