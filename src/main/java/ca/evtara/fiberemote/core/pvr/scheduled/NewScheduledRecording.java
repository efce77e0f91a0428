package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.epg.SupplierId;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Everything needed to create one recording or a series recording. Keep-until and keep-at-most are
 * separate values. KeepUntilUtil.keepUntilFor derives keep-until from keep-at-most, and
 * KeepAtMost.findBestMatch goes the other way. Padding is in minutes; nothing here fixes the unit
 * of getDuration.
 */
public interface NewScheduledRecording
{
    /**
     * @return the starting date of the planned recording
     */
    KompatInstant getStartDate();

    /**
     * @return stable channel identifier
     */
    PvrChannelId getPvrChannelId();

    /**
     * @return the id of the root of the channel
     */
    SupplierId getChannelRootId();

    /**
     * @return the channel number
     */
    int getChannelNumber();

    /**
     * @return the progId of the EpgProgram to record
     */
    String getProgramId();

    /**
     * @return the amount of time (in minutes) that should be allocated at the beginning of the event
     */
    int getStartPaddingDurationInMinutes();

    /**
     * @return the amount of time (in minutes) that should be allocated at the end of the event
     */
    int getEndPaddingDurationInMinutes();

    /**
     * @return whether recordings are kept forever or until space is needed
     */
    KeepUntil getKeepUntil();

    /**
     * @return the duration of the recording
     */
    int getDuration();

    /**
     * @return whether the whole series is recorded
     */
    boolean isSeries();

    /**
     * @return how many episodes to keep at most
     */
    KeepAtMost getKeepAtMost();

    /**
     * @return the first run / rerun choice
     */
    FirstRunRerunChoice getFirstRunRerunChoice();

    /**
     * If the scheduled recording is a series recording, indicates whether if its recordings should start on time
     * or earlier.
     * @return choice for series recordings
     */
    StartTimeChoice getStartTimeChoice();

    /**
    * If the scheduled recording comes from an existing recording, reference the id of the recording 
    * @return id of the recording
    */
    String getExistingRecordingId();

    /**
     * @return the id of the show if a series or null
     */
    String getSeriesId();

    /**
     * @return frequency choice
     */
    FrequencyChoice getFrequencyChoice();
}
