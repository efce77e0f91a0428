/*
 * Read-only accessors for a recorded-recording update body. endPadding is a boxed Integer so it
 * can be null, while channelNumber cannot.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface UpdateRecordedRecordingRequestBody {
    String channelId();
    String programId();
    int channelNumber();
    KompatInstant startTime();
    KeepUntil keepUntil();
    Integer endPadding();
}
