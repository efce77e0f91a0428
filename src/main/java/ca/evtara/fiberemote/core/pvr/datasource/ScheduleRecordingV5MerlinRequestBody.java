/*
 * Read-only view of a single-recording request body: program and channel supplier ids, a channel
 * id string, a start time, keep-until text and a post-padding duration.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleRecordingV5MerlinRequestBody
{
    SupplierIdDto programId();

    SupplierIdDto channelId();

    String tvServiceChannelId();

    KompatInstant startTime();

    String getKeepUntil();

    SCRATCHDuration postPadding();
}
