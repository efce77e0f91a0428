/*
 * Read-only view of a recorded recording as it arrives from the service: ids, title, times, EPG
 * window, rights and NPVR availability. Several values use boxed types, so they can be null, and
 * readers that unbox them must expect a value.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

/**
 * Serializable, so objects that hold a record, such as the recorded-recording delegate, can be
 * serialized with it.
 */
public interface PvrRecordedRecordingV4Dth extends Serializable
{
    String recordingId();

    String programId();

    String seriesId();

    String episodeId();

    Boolean isSeries();

    String title();

    String description();

    String channelId();

    Integer durationInMin();

    KompatInstant startTime();

    KompatInstant endTime();

    KeepUntil keepUntil();

    Integer numStars();

    KompatInstant epgStartTime();

    KompatInstant epgEndTime();

    Integer viewedTimeInSec();

    RightsRegulated rights();

    KompatInstant npvrAvailabilityStartTime();

    KompatInstant npvrEarliestAvailabilityStartTime();

    KompatInstant npvrAvailabilityEndTime();

    String programmingId();

    String npvrToken();

}
