/*
 * Read-only accessors for a timer request's id, channel and start time, adding to
 * UpdateTimerRequestBody.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleTimerRequestBody extends UpdateTimerRequestBody {

    String timerId();

    String channelId();

    KompatInstant startTime();

}
