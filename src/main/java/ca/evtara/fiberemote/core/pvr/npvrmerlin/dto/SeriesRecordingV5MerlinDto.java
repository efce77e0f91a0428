/*
 * Read-only view of a series recording as a set of accessors: identifiers for the recording
 * series, EPG series, series and channels, display text, retention settings (keepUntil,
 * keepAtMost), show-type and start-time choices, start date and post-padding.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.dto;

import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface SeriesRecordingV5MerlinDto
{

    SupplierIdDto channelId();

    String description();

    String epgSeriesId();

    KeepAtMost keepAtMost();

    KeepUntil keepUntil();

    SCRATCHDuration postPadding();

    String recordingSeriesId();

    SupplierIdDto seriesId();

    CompanionV3ShowTypeChoice showTypeChoice();

    KompatInstant startDate();

    CompanionV3StartTimeChoice startTimeChoice();

    String title();

    String tvServiceChannelId();

}
