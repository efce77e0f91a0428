package ca.evtara.fiberemote.core.search.comparator;

import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.util.Comparator;

public class MostRecentFirstScheduledItemSearchResultComparator implements Comparator<ScheduleItemSearchResultItem>
{
    @Override
    public int compare(ScheduleItemSearchResultItem lhs, ScheduleItemSearchResultItem rhs)
    {
        // lhs is compared to rhs in that order, so items follow nullSafeDateCompare's start-date
        // order without reversal.
        return SCRATCHDateUtils.nullSafeDateCompare(lhs.getStartDate(), rhs.getStartDate());
    }
}
