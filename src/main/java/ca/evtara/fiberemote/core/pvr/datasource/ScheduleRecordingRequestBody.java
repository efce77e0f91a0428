/*
 * Read-only contract for a single-recording schedule request: channel id and number, program,
 * start instant, end padding and keep-until value.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleRecordingRequestBody {
    String getChannelId();

    int getChannelNumber();

    String getProgramId();

    KompatInstant getStartTime();

    int getEndPadding();

    String getKeepUntil();
}
