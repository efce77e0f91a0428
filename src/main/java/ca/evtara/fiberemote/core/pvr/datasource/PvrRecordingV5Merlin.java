/*
 * Declares read-only accessors for one recording: its identifiers, channel, scheduled and actual
 * recording instants, padding, series and show details, rights, warnings and its nPVR availability
 * instants. Program, channel and series ids come as SupplierIdDto values, while other ids are
 * plain strings. The interface extends Serializable.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.json.type.CompanionV5ShowType;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

public interface PvrRecordingV5Merlin extends Serializable {
    String recordingId();

    SupplierIdDto programId();

    SupplierIdDto programRootId();

    String tvServiceChannelId();

    SupplierIdDto channelId();

    KeepUntil keepUntil();

    KompatInstant scheduledStartTime();

    KompatInstant scheduledEndTime();

    /**
     * Padding is a SCRATCHDuration here, while the V4 mapper reads endPadding as a plain int.
     */
    SCRATCHDuration postPadding();

    KompatInstant recordingStartTime();

    KompatInstant recordingEndTime();

    String epgProgramId();

    String recordingSeriesId();

    String epgSeriesId();

    SupplierIdDto seriesId();

    SupplierIdDto seriesRootId();

    String title();

    String description();

    CompanionV5ShowType showType();

    String episodeTitle();

    String rating();

    RightsRegulated rights();

    List<PvrRecordingWarning> warnings();

    // nPVR token
    String npvrToken();

    KompatInstant npvrEarliestAvailabilityStartTime();

    KompatInstant npvrAvailabilityStartTime();

    KompatInstant npvrAvailabilityEndTime();
}
