package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;

/**
 * Card subsection that carries one Rotten Tomatoes critic, which readers get through getCritic.
 */
public interface RottenTomatoesCriticSubSection extends DynamicCardSubSection {
    RottenTomatoesCritic getCritic();
}
