/*
 * Read-only view of one recording's values: channel, actual and scheduled times, padding, npvr
 * availability window and token, rating, rights and descriptive text. PvrRecordingOttoDelegate
 * reads each value through these accessors, and PvrRecordingV4OttoImpl supplies a settable
 * implementation.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface PvrRecordingV4Otto extends Serializable {
    String channelId();
    int channelNumber();
    boolean conflicted();
    boolean currentlyRecording();
    String description();
    /**
     * The delegate reads this as a count of seconds when it converts it to minutes.
     */
    int duration();
    int endPadding();
    KompatInstant endTime();
    String episodeTitle();
    KeepUntil keepUntil();
    String npvrAssetId();
    KompatInstant npvrAvailabilityEndTime();
    KompatInstant npvrAvailabilityStartTime();
    KompatInstant npvrEarliestAvailabilityStartTime();
    String npvrToken();
    String programId();
    String rating();
    String recordingId();
    RightsRegulated rights();
    KompatInstant scheduledEndTime();
    KompatInstant scheduledStartTime();
    String seriesId();
    KompatInstant startTime();
    String title();
}
