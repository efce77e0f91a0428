/*
 * Merges per-service schedule lists into MergedEpgSchedule items, with the first list acting as
 * the master. Each master item opens a slot keyed by its start date, in master order. An item from
 * another service joins a slot only when its start date exactly equals that slot's key; items with
 * no such match are dropped. Each join replaces the slot with a new schedule built by the factory.
 * The result keeps master order, with one entry per distinct master start date.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.MergedEpgSchedule;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MergedExperienceMergedFetchEpgScheduleItemOperationMergeStrategy implements MergedFetchEpgScheduleItemObservable.MergeStrategy
{
    private final MergedScheduleItemsFactory mergedScheduleItemsFactory;

    public MergedExperienceMergedFetchEpgScheduleItemOperationMergeStrategy(MergedScheduleItemsFactory mergedScheduleItemsFactory)
    {
        this.mergedScheduleItemsFactory = mergedScheduleItemsFactory;
    }

    @Override
    public List<EpgScheduleItem> merge(List<SCRATCHPair<TvService, List<EpgScheduleItem>>> fetchEpgScheduleItemOperationResultsList)
    {
        // The input is copied so that removing the master entry leaves the caller's list
        // untouched. At least one entry is required, because remove(0) on an empty ArrayList
        // throws IndexOutOfBoundsException.
        List<SCRATCHPair<TvService, List<EpgScheduleItem>>> fetchEpgScheduleItemOperationResults = new ArrayList<>(fetchEpgScheduleItemOperationResultsList);

        // LinkedHashMap keeps slots in the order master items were first inserted. Putting a
        // replacement under an existing start date keeps that original position.
        LinkedHashMap<KompatInstant, MergedEpgSchedule> mergedEpgScheduleResults = new LinkedHashMap<>();

        SCRATCHPair<TvService, List<EpgScheduleItem>> masterScheduleItemLists = fetchEpgScheduleItemOperationResults.remove(0);
        processMasterList(masterScheduleItemLists, mergedEpgScheduleResults);

        // Items of the other services are only attached to master items sharing the same start date
        for (SCRATCHPair<TvService, List<EpgScheduleItem>> fetchEpgScheduleItemOperationResult : fetchEpgScheduleItemOperationResults)
        {
            TvService tvService = fetchEpgScheduleItemOperationResult.value0;
            List<EpgScheduleItem> valueList = fetchEpgScheduleItemOperationResult.value1;
            for (EpgScheduleItem scheduleItem : valueList)
            {
                // The lookup needs an exact start-date match. For example, an item starting at
                // 20:01 beside a master item at 20:00 finds no slot and is skipped.
                MergedEpgSchedule mergedEpgSchedule = mergedEpgScheduleResults.get(scheduleItem.getStartDate());
                if (mergedEpgSchedule != null)
                {
                    MergedEpgSchedule newMergedEpgSchedule = mergedScheduleItemsFactory.createMergedScheduleItem(mergedEpgSchedule, scheduleItem, tvService);
                    // The factory returns a new schedule that holds the old pairs plus this one,
                    // so the map entry has to be replaced. Two items from the same service with
                    // one start date are both appended.
                    mergedEpgScheduleResults.put(scheduleItem.getStartDate(), newMergedEpgSchedule);
                }
            }
        }

        return new ArrayList<EpgScheduleItem>(mergedEpgScheduleResults.values());
    }

    /**
     * Seeds one single-item merged schedule per master item. If two master items share a start
     * date, the later one replaces the earlier one in the same slot.
     */
    private void processMasterList(SCRATCHPair<TvService, List<EpgScheduleItem>> masterScheduleItemLists, LinkedHashMap<KompatInstant, MergedEpgSchedule> mergedEpgScheduleResults)
    {
        TvService masterTvService = masterScheduleItemLists.value0;
        List<EpgScheduleItem> masterScheduleItems = masterScheduleItemLists.value1;
        for (EpgScheduleItem scheduleItem : masterScheduleItems)
        {
            MergedEpgSchedule mergedEpgSchedule = mergedScheduleItemsFactory.createMergedScheduleItem(scheduleItem, masterTvService);
            mergedEpgScheduleResults.put(scheduleItem.getStartDate(), mergedEpgSchedule);
        }
    }

}
