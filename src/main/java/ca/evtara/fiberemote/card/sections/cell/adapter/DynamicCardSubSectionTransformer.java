/*
 * Flattens a list of card subsections into a list of panels with one panel per displayed row,
 * keeping input order. A Rotten Tomatoes critics subsection becomes a header panel followed by one
 * panel per critic. A Cinoche critics subsection becomes one panel per critic with no header. A
 * subsection with items becomes one wrapper per item, each carrying the subsection's title. Any
 * other subsection is itself a Panel and passes through unchanged.
 */
package ca.evtara.fiberemote.card.sections.cell.adapter;

import ca.evtara.fiberemote.card.sections.cell.subsection.CinocheCriticSubSectionImpl;
import ca.evtara.fiberemote.card.sections.cell.subsection.CriticSubSectionHeaderImpl;
import ca.evtara.fiberemote.card.sections.cell.subsection.DynamicCardSubSectionItemWrapper;
import ca.evtara.fiberemote.card.sections.cell.subsection.RottenTomatoesCriticSubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheCriticsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSectionWithItems;
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesCriticsSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;

import java.util.ArrayList;
import java.util.List;

public class DynamicCardSubSectionTransformer {

    /**
     * The instanceof checks run in order and the first match wins, so a subsection matching
     * several types takes the earliest branch. Example: a Rotten Tomatoes subsection with 2
     * critics followed by one plain subsection gives 4 panels: header, critic, critic, plain. An
     * empty input gives an empty list.
     */
    public static List<Panel> transform(List<DynamicCardSubSection> originalPanels) {
        // The input size is only a starting capacity; expansion can make the result longer, and
        // the list grows as needed.
        List<Panel> transformedPanels = new ArrayList<>(originalPanels.size());
        for (DynamicCardSubSection originalPanel : originalPanels) {
            if (originalPanel instanceof RottenTomatoesCriticsSubSection) {
                List<RottenTomatoesCritic> critics = ((RottenTomatoesCriticsSubSection) originalPanel).getCritics();
                // The header is added even when the critic list is empty, so such a subsection
                // still yields a lone header.
                transformedPanels.add(new CriticSubSectionHeaderImpl());
                for (RottenTomatoesCritic criticSubSection : critics) {
                    transformedPanels.add(new RottenTomatoesCriticSubSectionImpl(criticSubSection));
                }
            } else if (originalPanel instanceof CinocheCriticsSubSection) {
                List<CinocheCritic> critics = ((CinocheCriticsSubSection) originalPanel).getCritics();
                for (CinocheCritic criticSubSection : critics) {
                    transformedPanels.add(new CinocheCriticSubSectionImpl(criticSubSection));
                }
            } else if (originalPanel instanceof DynamicCardSubSectionWithItems) {
                DynamicCardSubSectionWithItems subSection = (DynamicCardSubSectionWithItems) originalPanel;
                List<DynamicCardSubSectionItem> items = subSection.getItems();
                for (DynamicCardSubSectionItem item : items) {
                    // Every wrapper from one subsection gets the same title. An empty item list
                    // adds nothing, so that subsection leaves no panel at all.
                    transformedPanels.add(new DynamicCardSubSectionItemWrapper(item, subSection.getTitle()));
                }
            } else {
                transformedPanels.add(originalPanel);
            }
        }
        return transformedPanels;
    }

}
