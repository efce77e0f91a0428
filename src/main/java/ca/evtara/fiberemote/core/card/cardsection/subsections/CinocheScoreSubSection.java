/*
 * Score subsection whose getData returns a CinocheScore and that declares nothing further.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.vod.entity.CinocheScore;

public interface CinocheScoreSubSection extends DynamicCardScoreSubSection<CinocheScore>
{

}
