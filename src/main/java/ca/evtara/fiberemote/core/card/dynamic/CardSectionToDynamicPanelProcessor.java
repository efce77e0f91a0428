package ca.evtara.fiberemote.core.card.dynamic;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

/**
 * Turns card sections into panels. Each method appends to resultCollector instead of returning a
 * panel, so a caller can gather the panels of several sections into one list, in the order it
 * makes the calls.
 */
public interface CardSectionToDynamicPanelProcessor
{
    /**
     * Processes a {@link CardSection} and appends a matching {@link Panel} into the given list.
     *
     * @param subscriptionManager subscriptionManager
     * @param resultCollector A list of {@link Panel} into which the resulting {@link Panel} should be appended.
     * @param cardSection The {@link CardSection} to process.
     */
    void processVodAssetsListCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, VodAssetsListCardSection cardSection);

    /**
     * Processes a {@link CardSection} and appends a matching {@link Panel} into the given list.
     *
     * @param subscriptionManager subscriptionManager
     * @param resultCollector A list of {@link Panel} into which the resulting {@link Panel} should be appended.
     * @param cardSection The {@link CardSection} to process.
     */
    void processShowtimesCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection);

    /**
     * Same contract as the showtimes method: builds the panel for cardSection, which is a list of
     * program search results, and appends it to resultCollector.
     */
    void processProgramsCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection);

    /**
     * Processes a {@link CardSection} and appends a matching {@link Panel} into the given list.
     *
     * @param subscriptionManager subscriptionManager
     * @param resultCollector A list of {@link Panel} into which the resulting {@link Panel} should be appended.
     * @param cardSection The {@link PeopleCardSection} to process.
     */
    void processPeopleCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, PeopleCardSection cardSection);

    /**
     * Processes a card reviews{@link Card} and appends a matching {@link Panel} into the given list.
     *
     * @param subscriptionManager subscriptionManager
     * @param resultCollector A list of Panel into which the resulting Panel should be appended.
     * @param card The Card to process containing the reviews.
     */
    void processReviewsCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, Card card);
}
