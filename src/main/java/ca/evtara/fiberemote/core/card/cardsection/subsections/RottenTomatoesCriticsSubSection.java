/*
 * Critics subsection typed to RottenTomatoesCritic entries, declaring no members of its own.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;

public interface RottenTomatoesCriticsSubSection extends DynamicCardCriticsSubSection<RottenTomatoesCritic>
{

}
