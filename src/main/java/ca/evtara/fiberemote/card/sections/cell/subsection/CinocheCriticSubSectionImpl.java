/*
 * Card subsection that holds a single Cinoche critic, fixed at construction, and returns it from
 * getCritic. All other subsection behaviour is inherited from BaseDynamicCardSubSectionImpl.
 */
package ca.evtara.fiberemote.card.sections.cell.subsection;

import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.BaseDynamicCardSubSectionImpl;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;

public class CinocheCriticSubSectionImpl extends BaseDynamicCardSubSectionImpl implements CinocheCriticSubSection {
    private final CinocheCritic critic;
    public CinocheCriticSubSectionImpl(CinocheCritic critic) {
        this.critic = critic;
    }
    @Override
    public CinocheCritic getCritic() {
        return critic;
    }
}
