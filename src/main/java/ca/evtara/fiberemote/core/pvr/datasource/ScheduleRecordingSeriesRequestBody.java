package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Package-private contract for a series recording request, which adds a series id, an original
 * start, a keep-at-most count, and show-type and start-time choices.
 */
interface ScheduleRecordingSeriesRequestBody {
    String getChannelId();

    int getChannelNumber();

    String getProgramId();

    String getSeriesId();

    KompatInstant getOriginalStartTime();

    int getEndPadding();

    String getKeepUntil();

    int getKeepAtMost();

    String getShowTypeChoice();

    String getStartTimeChoice();
}
