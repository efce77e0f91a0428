/*
 * Turns a dynamic card section into an observable stream of page state data. A null section gives
 * an observable of one value: an error state with code 1, the localized empty-section message and
 * no page. Otherwise each subsection list emitted by the section's observable content goes,
 * together with the section, through the nested Mapper to DynamicCardSectionToPanelMapper, which
 * builds either the page or an error state.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.dynamic;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public final class DynamicCardSectionToPageStateDataMapper implements SCRATCHFunction<DynamicCardSection, SCRATCHObservable<SCRATCHStateData<Page>>> {
    private final DynamicCardSectionToPanelMapper itemsMapper;

    public DynamicCardSectionToPageStateDataMapper(DynamicCardSectionToPanelMapper itemsMapper) {
        this.itemsMapper = itemsMapper;
    }

    @Override
    public final SCRATCHObservable<SCRATCHStateData<Page>> apply(DynamicCardSection cardSection) {
        if (cardSection == null) {
            // The error carries a null page, so subscribers get an error state with no page data
            // to render.
            return SCRATCHObservables.just(SCRATCHStateData.<Page>createWithErrors(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(1, CoreLocalizedStrings.CARD_SECTION_LIST_EMPTY.get())}), null));
        } else {
            // The map step runs once for each list the content emits, so each new subsection list
            // yields a fresh page state built from the same section.
            return cardSection.observableContent()
                    .map(new Mapper(cardSection, itemsMapper));
        }
    }

    /**
     * Binds the section to the panel mapper because the map step receives only the subsection
     * list, while the section is still needed for the page name and the data-not-available error
     * page.
     */
    private static class Mapper implements SCRATCHFunction<List<DynamicCardSubSection>, SCRATCHStateData<Page>> {
        private final DynamicCardSection cardSection;
        private final DynamicCardSectionToPanelMapper itemsMapper;

        private Mapper(DynamicCardSection cardSection,DynamicCardSectionToPanelMapper itemsMapper) {
            this.cardSection = cardSection;
            this.itemsMapper = itemsMapper;
        }

        @Override
        public SCRATCHStateData<Page> apply(List<DynamicCardSubSection> data) {
            return itemsMapper.apply(cardSection, data);
        }
    }

}
