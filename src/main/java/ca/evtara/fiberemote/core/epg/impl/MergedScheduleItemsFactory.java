/*
 * Creates MergedEpgSchedule values in two ways. One method starts a schedule from a single item
 * and its service; the other copies an existing schedule's pairs and appends one more. Each result
 * gets its own MergedRights, built over an unmodifiable view of its pair list, and its own new
 * MergedEpgScheduleItemFactory.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.MergedEpgSchedule;
import ca.evtara.fiberemote.core.epg.MergedEpgScheduleItemFactory;
import ca.evtara.fiberemote.core.rights.MergedRights;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MergedScheduleItemsFactory
{
    public MergedEpgSchedule createMergedScheduleItem(MergedEpgSchedule mergedEpgSchedule, EpgScheduleItem scheduleItem, TvService tvService)
    {
        // The pairs are copied into a new list, so appending does not touch the earlier schedule's
        // list. Order is kept: the master pair stays first and later pairs follow in merge order.
        List<SCRATCHPair<TvService, EpgScheduleItem>> clonedEpgScheduleItems = new ArrayList<>(mergedEpgSchedule.getEpgScheduleItems());
        clonedEpgScheduleItems.add(new SCRATCHPair<TvService, EpgScheduleItem>(tvService, scheduleItem));
        return new MergedEpgSchedule(clonedEpgScheduleItems, new MergedRights(Collections.unmodifiableList(clonedEpgScheduleItems)), new MergedEpgScheduleItemFactory());
    }


    public MergedEpgSchedule createMergedScheduleItem(EpgScheduleItem scheduleItem, TvService tvService)
    {
        // The list starts with exactly one pair. The rights view wraps this same list.
        List<SCRATCHPair<TvService, EpgScheduleItem>> epgScheduleItems = new ArrayList<>();
        epgScheduleItems.add(new SCRATCHPair<TvService, EpgScheduleItem>(tvService, scheduleItem));
        return new MergedEpgSchedule(epgScheduleItems, new MergedRights(Collections.unmodifiableList(epgScheduleItems)), new MergedEpgScheduleItemFactory());
    }

}
