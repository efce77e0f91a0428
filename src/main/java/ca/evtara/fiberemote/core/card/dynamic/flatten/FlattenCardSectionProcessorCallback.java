/*
 * Combines a card's sections with the state of the card's own panels into one list of panels sent
 * to the target. accept passes a pending or failed panel state straight on. Otherwise it asks
 * panelsOf for one observable of panels per section and subscribes to their combination. panelsOf
 * uses the processor for most section types. Every subscription goes to the manager given to
 * accept, so the caller decides how long they live.
 */
package ca.evtara.fiberemote.core.card.dynamic.flatten;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.cardsection.ProgramListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.ScheduleItemListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the sections of a card, then the card's own panels, into one list of panels, in that
 * order. Flow sections become one panel each; a dynamic section gives its subsections, which are
 * panels already, and its review section gives a reviews panel. The description section gives none:
 * the card's summary, detail and additional messages show it. The panels are told to the target
 * while the card's panels are pending or failed as a pending or failed state.
 */
public class FlattenCardSectionProcessorCallback implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<List<CardSection>, SCRATCHStateData<List<Panel>>>, SCRATCHSubscriptionManager>
{
    /**
     * Handed to the processor for the reviews panel, which is built from the whole card rather
     * than from one section.
     */
    private final Card card;
    private final CardSectionToDynamicPanelProcessor processor;
    /**
     * Receives the pending, error and success states; each success carries a newly built list.
     */
    private final SCRATCHObservableStateImpl<List<Panel>> target;

    public FlattenCardSectionProcessorCallback(Card card, CardSectionToDynamicPanelProcessor processor, SCRATCHObservableStateImpl<List<Panel>> target)
    {
        this.card = card;
        this.processor = processor;
        this.target = target;
    }

    @Override
    public void accept(SCRATCHObservableCombinePair.PairValue<List<CardSection>, SCRATCHStateData<List<Panel>>> sectionsAndPanels, SCRATCHSubscriptionManager subscriptionManager)
    {
        final SCRATCHStateData<List<Panel>> cardPanels = sectionsAndPanels.second();
        // The card's panels decide the state first: while they are pending or failed, no section
        // is processed and nothing is subscribed.
        if (cardPanels.isPending())
        {
            target.notifyPending();
            return;
        }
        if (cardPanels.hasErrors())
        {
            target.notifyErrors(cardPanels.getErrors());
            return;
        }

        // A null section list counts as empty.
        List<CardSection> cardSections = SCRATCHCollectionUtils.nullSafe(sectionsAndPanels.first());
        // One observable per section, in section order; that order fixes the order of the panels
        // sent below.
        List<SCRATCHObservable<List<Panel>>> sectionsPanels = new ArrayList<>(cardSections.size());
        for (CardSection cardSection : cardSections)
        {
            sectionsPanels.add(panelsOf(cardSection, subscriptionManager));
        }

        // Empty only when the card has no sections; with nothing to combine, the card's panels are
        // sent at once in a new list, and null data gives an empty list.
        if (sectionsPanels.isEmpty())
        {
            target.notifySuccess(new ArrayList<>(SCRATCHCollectionUtils.nullSafe(cardPanels.getData())));
            return;
        }

        SCRATCHObservable<Object[]> allSectionsPanels = SCRATCHObservableCombineLatest.newFromList(sectionsPanels);
        // Each combined value holds the latest panels of every section in section order. The list
        // is rebuilt in full each time, so a section that sends new panels replaces its earlier
        // ones. Example: sections giving [A] and [B, C] with card panels [D] give [A, B, C, D].
        allSectionsPanels.subscribe(subscriptionManager, values -> {
            List<Panel> panels = new ArrayList<>();
            for (Object sectionPanels : values)
            {
                //noinspection unchecked
                panels.addAll((List<Panel>) sectionPanels);
            }
            panels.addAll(SCRATCHCollectionUtils.nullSafe(cardPanels.getData()));
            target.notifySuccess(panels);
        });
    }

    /**
     * Gives one section's panels as an observable. The section's class picks the case, checked in
     * this order; for the flow types and the reviews type, the processor appends to the local
     * list.
     */
    @SuppressWarnings("unchecked")
    private SCRATCHObservable<List<Panel>> panelsOf(CardSection cardSection, SCRATCHSubscriptionManager subscriptionManager)
    {
        List<Panel> panels = new ArrayList<>(1);
        if (cardSection instanceof VodAssetsListCardSection)
        {
            processor.processVodAssetsListCardSection(subscriptionManager, panels, (VodAssetsListCardSection) cardSection);
        }
        else if (cardSection instanceof PeopleCardSection)
        {
            processor.processPeopleCardSection(subscriptionManager, panels, (PeopleCardSection) cardSection);
        }
        else if (cardSection instanceof ScheduleItemListCardSection)
        {
            processor.processShowtimesCardSection(subscriptionManager, panels, (ScheduleItemListCardSection) cardSection);
        }
        else if (cardSection instanceof ProgramListCardSection)
        {
            processor.processProgramsCardSection(subscriptionManager, panels, (ProgramListCardSection) cardSection);
        }
        else if (cardSection instanceof DynamicCardSection)
        {
            DynamicCardSection dynamicCardSection = (DynamicCardSection) cardSection;
            // Reviews come from the card as a whole, through the processor, not from this
            // section's content.
            if (dynamicCardSection.getDynamicSectionType() == DynamicCardSection.DynamicType.REVIEWS)
            {
                processor.processReviewsCardSection(subscriptionManager, panels, card);
            }
            else if (dynamicCardSection.getDynamicSectionType() != DynamicCardSection.DynamicType.DESCRIPTION)
            {
                // The attach subscription goes to the manager, so the section is detached with it.
                // Its content, whose subsections are panels, becomes the section's panel list, and
                // null content gives an empty list.
                subscriptionManager.add(dynamicCardSection.attach());
                return dynamicCardSection.observableContent().map(subSections -> new ArrayList<Panel>(SCRATCHCollectionUtils.<DynamicCardSubSection>nullSafe(subSections)));
            }
        }
        // A one-value observable of what the processor appended; a description section, or a
        // section of any unmatched type, gives an empty list here.
        return SCRATCHObservables.just(panels);
    }
}
