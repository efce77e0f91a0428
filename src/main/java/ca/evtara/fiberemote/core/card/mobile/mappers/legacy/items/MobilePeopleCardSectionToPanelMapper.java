/*
 * Maps a people card section's persons into one vertical panel of person content items with an
 * empty title. Each call builds a new PersonToContentItemAdapter from the navigation service,
 * analytics service and analytics parameters held here, and that adapter turns persons into items.
 * The base class has already returned an error or pending state for null, empty, pending or failed
 * content before this runs.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.card.cardsection.PeopleCardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.CardSectionToPanelMapper;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.PersonToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import java.util.ArrayList;
import java.util.List;

public final class MobilePeopleCardSectionToPanelMapper extends CardSectionToPanelMapper<PeopleCardSection, Person> {
    private final AnalyticsService analyticsService;
    private final AnalyticsEventParameters analyticsEventParameters;
    private final NavigationService navigationService;

    public MobilePeopleCardSectionToPanelMapper(NavigationService navigationService, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected final List<Panel> apply(List<Person> allContentItems) {
        // Sized for the single addVerticalPanel call below.
        List<Panel> panels = new ArrayList<>(1);

        // All persons go to one addVerticalPanel call with an empty title, and no per-person
        // filtering happens here.
        addVerticalPanel(new NoOpItemProcessor<Person>(),
                new PersonToContentItemAdapter(navigationService, analyticsService, analyticsEventParameters),
                panels, "", FlowPanel.ItemType.CONTENT_ITEM_PERSON, allContentItems);

        return panels;
    }
}
