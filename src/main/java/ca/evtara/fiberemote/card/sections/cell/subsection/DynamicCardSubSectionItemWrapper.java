/*
 * Adapts a single dynamic card subsection item so it can act as a subsection of its own. The title
 * comes from the enclosing section, while both accessibility streams are forwarded unchanged to
 * the wrapped item. getItem gives view code access to the item's data.
 */
package ca.evtara.fiberemote.card.sections.cell.subsection;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.BaseDynamicCardSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class DynamicCardSubSectionItemWrapper extends BaseDynamicCardSubSectionImpl {
    private final DynamicCardSubSectionItem item;
    private final String sectionTitle;

    public DynamicCardSubSectionItemWrapper(DynamicCardSubSectionItem item, String sectionTitle) {
        this.item = item;
        this.sectionTitle = sectionTitle;
    }

    /**
     * The section title is used here, not anything from the item, so every item wrapped with the
     * same section shares a title.
     */
    @Override
    public String getTitle() {
        return sectionTitle;
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // Forwarded as is, so the description updates whenever the item's observable emits.
        return item.accessibleDescription();
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return item.accessibleValue();
    }

    public DynamicCardSubSectionItem getItem() {
        return item;
    }
}
