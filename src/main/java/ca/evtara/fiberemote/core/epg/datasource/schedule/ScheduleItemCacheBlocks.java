package ca.evtara.fiberemote.core.epg.datasource.schedule;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Splits a period into blocks of a fixed size.
 */
public class ScheduleItemCacheBlocks {
    private final int blockSizeInMinutes;
    private final long blockSizeInMs;

    public ScheduleItemCacheBlocks(int blockSizeInMinutes) {
        this.blockSizeInMinutes = blockSizeInMinutes;
        blockSizeInMs = TimeUnit.MINUTES.toMillis(blockSizeInMinutes);
    }

    /**
     * Creates the start dates of the blocks covering the given period.
     *
     * @param startDate the start of the period
     *                 e.g.                  07:53
     * @param durationInMinutes the duration of the period
     *                 e.g.                  60 m
     * @return the start date of every block overlapping the period
     *         e.g.   [07:00, 08:00] if Block size = 60m
     *         e.g.   [07:30, 08:00, 08:30] if Block size = 30m
     */
    public List<KompatInstant> getDateBlocks(KompatInstant startDate, long durationInMinutes) {

        List<KompatInstant> dates = new ArrayList<>();

        // A null start date yields an empty list.
        if (startDate == null) {
            return dates;
        }

        long start = startDate.toEpochMilliseconds();
        // Integer division floors the start to a block boundary in epoch milliseconds. Example:
        // 07:53 with 30-minute blocks becomes 07:30.
        start = start / blockSizeInMs;
        start = start * blockSizeInMs;
        long end = SCRATCHDateUtils.addMinutes(startDate, durationInMinutes).toEpochMilliseconds();
        // With zero duration and a start already on a boundary, start would equal end and no block
        // would be returned; the extra millisecond keeps the block containing startDate.
        if (durationInMinutes == 0) {
            end += 1;
        }
        // The end is exclusive: 07:00 plus 60 minutes with 60-minute blocks gives only [07:00].
        while (start < end) {
            dates.add(KompatInstant.Companion.fromEpochMilliseconds(start));
            start += blockSizeInMs;
        }
        return dates;
    }

    public int getBlockSizeInMinutes() {
        return blockSizeInMinutes;
    }
}
