/*
 * Describes a scheduled series recording through getters only: its identifiers, start date,
 * cancellation flag and priority, its padding in minutes, and its retention, rerun, frequency and
 * start-time choices.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.pvr.BasePvrItem;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface PvrSeriesRecording extends BasePvrItem {

    String getRecordingSeriesId();

    String getUpdateUniqueId();

    KompatInstant getStartDate();

    boolean isCancelled();

    int getPriority();

    int getStartPaddingDurationInMinutes();

    int getEndPaddingDurationInMinutes();

    KeepUntil getKeepUntil();

    KeepAtMost getKeepAtMost();

    FirstRunRerunChoice getFirstRunRerunChoice();

    FrequencyChoice getFrequencyChoice();

    StartTimeChoice getStartTimeChoice();
    
}
