/*
 * Turns a legacy card section, whose content comes from an operation producing a list, into an
 * observable stream of page state data. A null section gives an observable of one value: an error
 * state with code 1 and the localized empty-section message. Otherwise the section's content
 * operation is converted to observable state data. Each state it emits, including pending and
 * error states, is passed with the section through the nested Mapper to a
 * CardSectionToPanelMapper, which decides the resulting page state.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.List;

/**
 * The bounds require a section whose content is a list of T_CONTENT, so the panel mapper receives
 * typed items.
 */
public final class CardSectionToPageStateDataMapper<T extends CardSection<? extends List<T_CONTENT>, ?>, T_CONTENT> implements SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<Page>>> {
    private final CardSectionToPanelMapper<T, T_CONTENT> itemsMapper;

    public CardSectionToPageStateDataMapper(CardSectionToPanelMapper<T, T_CONTENT> itemsMapper) {
        this.itemsMapper = itemsMapper;
    }

    @Override
    public final SCRATCHObservable<SCRATCHStateData<Page>> apply(T cardSection) {
        if (cardSection == null) {
            return SCRATCHObservables.just(SCRATCHStateData.<Page>createWithErrors(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(1, CoreLocalizedStrings.CARD_SECTION_LIST_EMPTY.get())}), null));
        } else {
            // Unlike the dynamic variant, this stream carries whole state data, so pending and
            // error states reach the panel mapper rather than only content lists.
            return SCRATCHOperationToObservableStateData.from(cardSection.content())
                    .map(new Mapper<T, T_CONTENT>(cardSection, itemsMapper));
        }
    }

    /**
     * Keeps the section with the panel mapper because map passes only the state data, while the
     * section is needed for the page title and the error page.
     */
    private static class Mapper<T extends CardSection, T_CONTENT> implements SCRATCHFunction<SCRATCHStateData<? extends List<T_CONTENT>>, SCRATCHStateData<Page>> {
        private final T cardSection;
        private final CardSectionToPanelMapper<T, T_CONTENT> itemsMapper;

        private Mapper(T cardSection, CardSectionToPanelMapper<T, T_CONTENT> itemsMapper) {
            this.cardSection = cardSection;
            this.itemsMapper = itemsMapper;
        }

        @Override
        public SCRATCHStateData<Page> apply(SCRATCHStateData<? extends List<T_CONTENT>> data) {
            return itemsMapper.apply(cardSection, data);
        }
    }

}
