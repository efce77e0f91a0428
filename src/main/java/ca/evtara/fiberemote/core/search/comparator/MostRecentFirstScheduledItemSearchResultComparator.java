package ca.evtara.fiberemote.core.search.comparator;

import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.util.Comparator;

public class MostRecentFirstScheduledItemSearchResultComparator implements Comparator<ScheduleItemSearchResultItem>
{
    @Override
    public int compare(ScheduleItemSearchResultItem lhs, ScheduleItemSearchResultItem rhs)
    {
        // rhs is compared to lhs in that order, so items follow nullSafeDateCompare's start-date
        // order reversed, most recent first.
        return SCRATCHDateUtils.nullSafeDateCompare(rhs.getStartDate(), lhs.getStartDate());
    }
}
