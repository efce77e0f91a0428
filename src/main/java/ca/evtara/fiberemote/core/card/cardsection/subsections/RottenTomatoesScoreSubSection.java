/*
 * Score subsection whose getData returns a RottenTomatoesScore and that declares nothing further.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;

public interface RottenTomatoesScoreSubSection extends DynamicCardScoreSubSection<RottenTomatoesScore>
{

}
