/*
 * Turns the schedule items returned for one channel and one time block into a gap-free run that
 * covers the block, inserting no-airing items wherever nothing is scheduled. The constructor fixes
 * the channel, block start and block length. includeMissingNoAiringScheduleItems sorts a copy of
 * the input by start date and walks it, tracking the next expected start and the minutes still
 * uncovered. It appends a trailing no-airing item if the block is not yet filled.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleItemBlockFiller {

    private final String channelId;
    private final KompatInstant startDate;
    private final int blockDurationInMinutes;

    public ScheduleItemBlockFiller(String channelId, KompatInstant startDate, int blockDurationInMinutes) {
        this.channelId = channelId;
        this.startDate = SCRATCHDateUtils.cloneDate(startDate);
        this.blockDurationInMinutes = blockDurationInMinutes;
    }

    public List<EpgScheduleItem> includeMissingNoAiringScheduleItems(List<EpgScheduleItem> scheduleItems) {
        List<EpgScheduleItem> result = new ArrayList<>();
        // Sorting a copy leaves the caller's list in its original order.
        List<EpgScheduleItem> sortedScheduleItems = new ArrayList<>(scheduleItems);

        // Can go negative when the last item runs past the block end. Only a positive remainder
        // produces the trailing no-airing item.
        long remainingTimeInMinutes = blockDurationInMinutes;
        KompatInstant expectedNextScheduleStartDate = startDate;

        Collections.sort(sortedScheduleItems, new StartDateComparator());
        for (final EpgScheduleItem scheduleItem : sortedScheduleItems) {
            KompatInstant currentScheduleStartDate = scheduleItem.getStartDate();
            // Items without a start date are skipped. The comparator sorts them to the end.
            if (currentScheduleStartDate != null) {
                long durationInMinutes = scheduleItem.getDurationInMinutes();

                // Fill the gap before this item with a no airing item.
                if (currentScheduleStartDate.compareTo(expectedNextScheduleStartDate) > 0) {
                    long noAiringDurationInMinutes = SCRATCHDateUtils.minutesBetweenDates(expectedNextScheduleStartDate, currentScheduleStartDate);
                    result.add(new ScheduleItemNoAiring(channelId, expectedNextScheduleStartDate, noAiringDurationInMinutes));
                    expectedNextScheduleStartDate = SCRATCHDateUtils.addMinutes(expectedNextScheduleStartDate, noAiringDurationInMinutes);
                    remainingTimeInMinutes -= noAiringDurationInMinutes;
                }

                // The first item may start before the block; only the part inside the block is counted.
                if (result.isEmpty() && currentScheduleStartDate.compareTo(expectedNextScheduleStartDate) < 0) {
                    // Example: block 08:00 for 60 min, items A 07:30 for 60 and B 08:45 for 30. A
                    // counts 60-30=30, so the expected start is 08:30 and 30 minutes remain. B
                    // adds a 15-minute gap at 08:30, then B itself, leaving -15, so the result is
                    // A, the gap item, B.
                    durationInMinutes -= SCRATCHDateUtils.minutesBetweenDates(currentScheduleStartDate, expectedNextScheduleStartDate);
                }
                result.add(scheduleItem);
                remainingTimeInMinutes -= durationInMinutes;
                // Only the first item is trimmed. A later item starting before the expected date
                // still advances it by its full duration.
                expectedNextScheduleStartDate = SCRATCHDateUtils.addMinutes(expectedNextScheduleStartDate, durationInMinutes);
            }
        }

        // With an empty input list this adds one no-airing item spanning the whole block. With a
        // zero block length, nothing is added.
        if (remainingTimeInMinutes > 0) {
            result.add(new ScheduleItemNoAiring(channelId, expectedNextScheduleStartDate, remainingTimeInMinutes));
        }

        return result;
    }

    /**
     * Serializable so the comparator can be serialized along with anything that holds it.
     */
    private static class StartDateComparator implements Comparator<EpgScheduleItem>, Serializable {

        @Override
        public int compare(EpgScheduleItem scheduleItem1, EpgScheduleItem scheduleItem2) {
            KompatInstant startDate1 = scheduleItem1.getStartDate();
            KompatInstant startDate2 = scheduleItem2.getStartDate();
            if (startDate1 == null || startDate2 == null) {
                // Null start dates sort last: null against non-null gives 1, non-null against null
                // gives -1, and two nulls give 0.
                return startDate1 == null ? (startDate2 == null ? 0 : 1) : -1;
            }
            return startDate1.compareTo(startDate2);
        }
    }
}
