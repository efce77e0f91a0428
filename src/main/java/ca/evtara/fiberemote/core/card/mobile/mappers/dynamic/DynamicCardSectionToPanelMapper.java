/*
 * Builds a page of panels from a dynamic card section's subsections. The protected apply checks
 * the list and converts each subsection, in order, into at most one panel. It then wraps the
 * panels in a SimplePage named after the section, using the dynamic type's analytics page name. An
 * empty input or an empty result gives the base class's data-not-available error page instead.
 * Each critics subsection of the two handled types becomes one vertical review-item panel, built
 * with an adapter for that type around the shared navigation service. Every other subsection is
 * itself a Panel and is added unchanged.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.dynamic;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheCriticsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardCriticsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesCriticsSubSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.BaseCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.CinocheCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.RottenTomatoesCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DynamicCardSectionToPanelMapper extends BaseCardSectionToPanelMapper {
    private final NavigationService navigationService;

    public DynamicCardSectionToPanelMapper(NavigationService navigationService) {
        this.navigationService = navigationService;
    }

    protected final SCRATCHStateData<Page> apply(DynamicCardSection cardSection, List<DynamicCardSubSection> data) {
        // Null or empty subsection lists return the error page before any panel is built.
        if (SCRATCHCollectionUtils.isNullOrEmpty(data)) {
            return getDataNotAvailableErrorPage(cardSection);
        }

        List<Panel> panels = apply(data);

        // Panels can be empty even when subsections were present. For example, a list of two
        // critics subsections that both have no critics skips both and leaves zero panels.
        if (SCRATCHCollectionUtils.isNullOrEmpty(panels)) {
            return getDataNotAvailableErrorPage(cardSection);
        } else {
            DynamicCardSection.DynamicType dynamicSectionType = cardSection.getDynamicSectionType();
            // Validate.notNull checks that the section name and the analytics page name are both
            // present, and the panels are handed to the page as an unmodifiable view.
            return SCRATCHStateData.<Page>createSuccess(new SimplePage(Validate.notNull(cardSection.getSectionName()),
                    Validate.notNull(dynamicSectionType.getAnalyticsEventPageName()),
                    Collections.unmodifiableList(panels)));
        }
    }

    private List<Panel> apply(final List<DynamicCardSubSection> allSubSections) {
        // Capacity equals the subsection count because each subsection adds one panel or none.
        List<Panel> panels = new ArrayList<>(allSubSections.size());

        for (DynamicCardSubSection subSection : allSubSections) {
            addSubsectionToPanels(subSection, panels);
        }

        return panels;
    }

    private void addSubsectionToPanels(DynamicCardSubSection subSection, List<Panel> panels) {
        // Each critics type gets a new adapter built around the shared navigation service, plus
        // its own localized title.
        if (subSection instanceof RottenTomatoesCriticsSubSection) {
            addCriticsSubsectionToPanels((RottenTomatoesCriticsSubSection) subSection, panels,
                    CoreLocalizedStrings.ROTTEN_TOMATOES_TOP_CRITIC_REVIEWS, new RottenTomatoesCriticToReviewItemAdapter(navigationService));
        } else if (subSection instanceof CinocheCriticsSubSection) {
            addCriticsSubsectionToPanels((CinocheCriticsSubSection) subSection, panels,
                    CoreLocalizedStrings.CINOCHE_TOP_REVIEWS, new CinocheCriticToReviewItemAdapter(navigationService));
        } else {
            // Non-critics subsections are already panels and keep their position relative to the
            // other subsections.
            panels.add(subSection);
        }
    }

    private <T> void addCriticsSubsectionToPanels(DynamicCardCriticsSubSection<T> subSection, List<Panel> panels, LocalizedString title,
                                                  CellDecorator<T> criticToReviewItemTransformer) {
        // The null-safe copy lets the isEmpty check below handle a missing critics list, so null
        // and empty both skip the panel.
        List<T> critics = SCRATCHCollectionUtils.nullSafe(subSection.getCritics());
        if (!critics.isEmpty()) {
            // The title string is resolved here, when the panel is built, rather than being stored
            // as a LocalizedString.
            addVerticalPanel(new NoOpItemProcessor<T>(), criticToReviewItemTransformer, panels,
                    title.get(), FlowPanel.ItemType.REVIEW_ITEM, critics);
        }
    }
}
