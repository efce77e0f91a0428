/*
 * Read-only accessors for a recording timer's channel, program, series, title, start time,
 * paddings, duration, frequency, priority and keep settings; the interface extends Serializable
 * and numbers are boxed, so each may be null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

interface PvrScheduledRecordingTimerV4Dth extends Serializable {
    String channelId();
    Integer durationInMin();
    Integer endPadding();
    FrequencyChoice frequency();
    Integer keepAtMost();
    KeepUntil keepUntil();
    Integer priority();
    String programId();
    String seriesId();
    Integer startPadding();
    KompatInstant startTime();
    String timerId();
    String title();
}
