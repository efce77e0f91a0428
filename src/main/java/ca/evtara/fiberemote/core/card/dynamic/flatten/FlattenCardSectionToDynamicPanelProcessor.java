/*
 * Builds the flow panels for card sections through a factory and feeds them content. The four
 * flow-section methods pair a factory panel with the section in addFedPanel, which adds the panel
 * to the caller's list right away and fills it when the section's content arrives. The reviews
 * method adds one panel and then follows the card's sections. It gathers the subsections of the
 * review sections and rebuilds the panel's cells through fillReviewsPanel and addCells each time
 * any of them changes. Every subscription goes to the manager the caller passes.
 */
package ca.evtara.fiberemote.core.card.dynamic.flatten;

import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheCriticsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesCriticsSubSection;
import ca.evtara.fiberemote.core.card.dynamic.CardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.CinocheCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.RottenTomatoesCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.CardSectionFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns each card section into one flow panel of the layout of its factory. The panel is added at
 * once, and it gets its cells when the content of the section is loaded; a section whose content
 * fails to load keeps an empty panel.
 */
public class FlattenCardSectionToDynamicPanelProcessor implements CardSectionToDynamicPanelProcessor, Serializable
{
    /**
     * The only field, shared by all calls; each call gets a fresh panel from it.
     */
    private final FlattenCardSectionFlowPanelFactory flowPanelFactory;

    public FlattenCardSectionToDynamicPanelProcessor(FlattenCardSectionFlowPanelFactory flowPanelFactory)
    {
        this.flowPanelFactory = flowPanelFactory;
    }

    @Override
    public void processVodAssetsListCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, VodAssetsListCardSection cardSection)
    {
        addFedPanel(subscriptionManager, resultCollector, flowPanelFactory.createVodAssetCardSectionFlowPanels(), cardSection);
    }

    @Override
    public void processShowtimesCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection)
    {
        // The showtimes and programs factory methods take the section itself; the VOD and people
        // ones take nothing.
        addFedPanel(subscriptionManager, resultCollector, flowPanelFactory.createShowtimesCardSectionFlowPanels(cardSection), cardSection);
    }

    @Override
    public void processProgramsCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, CardSection<List<ProgramSearchResultItem>, List<Cell>> cardSection)
    {
        addFedPanel(subscriptionManager, resultCollector, flowPanelFactory.createProgramsCardSectionFlowPanels(cardSection), cardSection);
    }

    @Override
    public void processPeopleCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, PeopleCardSection cardSection)
    {
        addFedPanel(subscriptionManager, resultCollector, flowPanelFactory.createPeopleCardSectionFlowPanels(), cardSection);
    }

    /**
     * The reviews panel is titled after the card. Its cells are the critics of the review sections
     * of the card, Rotten Tomatoes critics first, in the order of the sections.
     */
    @Override
    public void processReviewsCardSection(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector, Card card)
    {
        final CardSectionFlowPanel<ReviewItem> reviewsPanel = flowPanelFactory.createReviewsFlowPanels(card.getTitle());
        // The panel joins the caller's list before any review is loaded, so the caller gets it
        // even if no review content ever arrives.
        resultCollector.add(reviewsPanel);
        // Each new list of sections starts over with a fresh content list, and its subscriptions
        // go to the child manager given with that list.
        card.cardSections().subscribeWithChildSubscriptionManager(subscriptionManager, (cardSections, sectionsSubscriptionManager) -> {
            final List<List<DynamicCardSubSection>> sectionsContent = new ArrayList<>();
            for (CardSection cardSection : cardSections)
            {
                if (cardSection instanceof DynamicCardSection
                        && ((DynamicCardSection) cardSection).getDynamicSectionType() == DynamicCardSection.DynamicType.REVIEWS)
                {
                    // The slot is reserved with an empty list before subscribing, so the section
                    // keeps its place whatever order the content arrives in. Example: with two
                    // review sections, if the second loads first the slots are [empty, B] and the
                    // panel gets B's subsections; when the first loads they become [A, B], and the
                    // panel gets A's subsections and then B's.
                    final int sectionIndex = sectionsContent.size();
                    sectionsContent.add(Collections.<DynamicCardSubSection>emptyList());
                    ((DynamicCardSection) cardSection).observableContent().subscribe(sectionsSubscriptionManager,
                            subSections -> {
                                // The section's latest content replaces its slot, and then every
                                // slot is joined again; null content counts as empty.
                                sectionsContent.set(sectionIndex, subSections);
                                final List<DynamicCardSubSection> allSubSections = new ArrayList<>();
                                for (List<DynamicCardSubSection> content : sectionsContent)
                                {
                                    allSubSections.addAll(SCRATCHCollectionUtils.nullSafe(content));
                                }
                                fillReviewsPanel(allSubSections, reviewsPanel);
                            });
                }
            }
        });
    }

    /**
     * The critic adapters may give their cells later, so the pager is set again each time a critics
     * subsection gives its cells.
     */
    private static void fillReviewsPanel(List<DynamicCardSubSection> subSections, final CardSectionFlowPanel<ReviewItem> reviewsPanel)
    {
        // Looked up from the current environment on each fill and handed to every adapter made in
        // that fill.
        NavigationService navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
        // Fresh for each fill, so cells from an earlier fill are not kept; the addCells calls of
        // this fill all share it.
        final List<Cell> reviewCells = new ArrayList<>();
        for (DynamicCardSubSection subSection : SCRATCHCollectionUtils.nullSafe(subSections))
        {
            // Subsections of any other type add no cells.
            if (subSection instanceof RottenTomatoesCriticsSubSection)
            {
                addCells(new RottenTomatoesCriticToReviewItemAdapter(navigationService), ((RottenTomatoesCriticsSubSection) subSection).getCritics(), reviewCells, reviewsPanel);
            }
            else if (subSection instanceof CinocheCriticsSubSection)
            {
                addCells(new CinocheCriticToReviewItemAdapter(navigationService), ((CinocheCriticsSubSection) subSection).getCritics(), reviewCells, reviewsPanel);
            }
        }
    }

    /**
     * Turns one subsection's critics into cells; null critics count as empty. Each time the
     * decorator gives cells, they are appended to the fill's shared list, and the panel's pager is
     * replaced by one over the whole list so far.
     */
    private static <T> void addCells(CellDecorator<T> decorator, List<T> critics, final List<Cell> reviewCells, final CardSectionFlowPanel<ReviewItem> reviewsPanel)
    {
        decorator.createCellsFromList(SCRATCHCollectionUtils.nullSafe(critics), cells -> {
            reviewCells.addAll(cells);
            reviewsPanel.setCellsPager(PagerAdapterFromList.createWithList(reviewCells));
        });
    }

    /**
     * Puts the panel in the caller's list at once, then feeds it from the section's content
     * operation, read as state data.
     */
    private static <T> void addFedPanel(SCRATCHSubscriptionManager subscriptionManager, List<Panel> resultCollector,
                                        final CardSectionFlowPanel<T> panel, CardSection<List<T>, ?> cardSection)
    {
        resultCollector.add(panel);
        SCRATCHOperationToObservableStateData.from(cardSection.content()).subscribe(subscriptionManager, stateData -> {
            // Success gives the loaded items, with null as an empty list. An error gives an empty
            // list, so the panel is not left without items. A pending state changes nothing.
            if (stateData.isSuccess())
            {
                panel.onItemsReceived(SCRATCHCollectionUtils.nullSafe(stateData.getData()));
            }
            else if (stateData.hasErrors())
            {
                panel.onItemsReceived(Collections.<T>emptyList());
            }
        });
    }
}
