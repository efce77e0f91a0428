/*
 * Declares one transformer per card subsection. Each transformer turns a stream of card-section
 * lists into a stream of page state data, so a caller can feed one section list to whichever
 * subsections it displays.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;

import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * Generates various data transformers.
 */
public interface CardSectionTransformerFactory {

    /**
     * Each method is tied to one subsection. The implementation decides which section in the
     * incoming list that transformer reads and how it builds the page.
     */
    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> onDemandSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> recordingsSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> descriptionSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsChannelSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> showsPeopleSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> reviewsSubsectionTransformer();

    SCRATCHObservableTransformer<List<CardSection>, SCRATCHStateData<Page>> peopleSubsectionTransformer();
}
