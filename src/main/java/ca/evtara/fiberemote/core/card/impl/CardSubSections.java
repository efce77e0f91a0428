/*
 * Holds up to three optional card sections, set directly through package-visible fields, and turns
 * the non-null ones into an ordered list once initialization is requested.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.DynamicDescriptionSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.PeopleCardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSection;

import com.dralanor.scratch.core.Validate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardSubSections implements Serializable {
    DynamicDescriptionSection descriptionCardSectionDynamic;
    ShowTimesCardSection showTimesCardSection;
    PeopleCardSectionImpl peopleCardSection;
    private List<CardSection> sectionList;

    private void addSectionIfNotNull(List<CardSection> sectionList, CardSection section) {
        if (section != null) {
            sectionList.add(section);
        }
    }

    public void initializeAvailableSubSections() {
        // Initialization must run once, after the fields are set. This check rejects a second
        // call, and getSectionList returns null before the first call.
        Validate.isTrue(sectionList == null);
        sectionList = new ArrayList<CardSection>();
        // The order is description, show times, people; absent sections are skipped without
        // leaving gaps.
        addSectionIfNotNull(sectionList, descriptionCardSectionDynamic);
        addSectionIfNotNull(sectionList, showTimesCardSection);
        addSectionIfNotNull(sectionList, peopleCardSection);
    }

    public List<CardSection> getSectionList() {
        return sectionList;
    }
}
