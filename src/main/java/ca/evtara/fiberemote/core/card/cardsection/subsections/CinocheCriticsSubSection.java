/*
 * Critics subsection typed to CinocheCritic entries, declaring no members of its own.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;

public interface CinocheCriticsSubSection extends DynamicCardCriticsSubSection<CinocheCritic>
{

}
