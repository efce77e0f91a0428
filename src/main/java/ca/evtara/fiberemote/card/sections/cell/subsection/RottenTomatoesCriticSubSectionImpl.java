/*
 * Card subsection that holds one Rotten Tomatoes critic, set once in the constructor and returned
 * by getCritic. Everything else comes from BaseDynamicCardSubSectionImpl.
 */
package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.BaseDynamicCardSubSectionImpl;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;

public class RottenTomatoesCriticSubSectionImpl extends BaseDynamicCardSubSectionImpl implements RottenTomatoesCriticSubSection {
    private final RottenTomatoesCritic critic;

    public RottenTomatoesCriticSubSectionImpl(RottenTomatoesCritic critic) {
        this.critic = critic;
    }
    @Override
    public RottenTomatoesCritic getCritic() {
        return critic;
    }
}
