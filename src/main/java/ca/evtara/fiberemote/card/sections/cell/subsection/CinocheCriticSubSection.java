package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;

/**
 * Card subsection that carries one Cinoche critic, which readers get through getCritic.
 */
public interface CinocheCriticSubSection extends DynamicCardSubSection {
    CinocheCritic getCritic();
}
