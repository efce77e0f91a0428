/*
 * Defines the read-only, serializable data of one daily schedule occurrence, which the delegate
 * class pairs with its timer to present it as a scheduled recording. Counts and flags use boxed
 * Integer and Boolean, so values can be absent, yet the delegate unboxes some of them directly.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

interface PvrScheduledRecordingDailySchedulesV4Dth extends Serializable
{
    String dailyScheduleId();
    String timerId();
    String programId();
    String seriesId();
    String episodeId();
    String title();
    KompatInstant startTime();
    Integer durationInMin();
    String npvrToken();
    KompatInstant npvrAvailabilityStartTime();
    KompatInstant npvrAvailabilityEndTime();
    KompatInstant npvrEarliestAvailabilityStartTime();
    Boolean isSeries();
    Boolean skipped();
    Boolean conflicted();
    Integer startPadding();
    Integer endPadding();
    KeepUntil keepUntil();
    SkipReason skipReason();
    RightsRegulated rights();
}
