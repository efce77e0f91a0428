/*
 * Orders program results by season, then episode, then start date, with each key compared with the
 * operands swapped (rhs before lhs), which reverses the helper's usual order.
 */
package ca.evtara.fiberemote.core.search.comparator;

import ca.evtara.fiberemote.core.IntegerUtils;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.util.Comparator;

public class LatestEpisodeFirstProgramSearchResultItemComparator implements Comparator<ProgramSearchResultItem>
{
    @Override
    public int compare(ProgramSearchResultItem lhs, ProgramSearchResultItem rhs)
    {
        // Both comparisons are computed first; the episode result is used only when the seasons
        // tie.
        int seasonNumberComparison = IntegerUtils.compareInts(rhs.getSeasonNumber(), lhs.getSeasonNumber());
        int episodeNumberComparison = IntegerUtils.compareInts(rhs.getEpisodeNumber(), lhs.getEpisodeNumber());

        if (seasonNumberComparison == 0) // season is the same
        {
            if (episodeNumberComparison == 0) // episode is the same
            {
                // Start date is the last tie-breaker, also reversed, and is used only when both
                // season and episode are equal.
                return SCRATCHDateUtils.nullSafeDateCompare(rhs.getStartDate(), lhs.getStartDate());
            }
            else
            {
                return episodeNumberComparison;
            }
        }
        else
        {
            return seasonNumberComparison;
        }
    }
}
