/*
 * Read-only view of a series-recording request body: series and channel supplier ids, a channel id
 * string, the original start time, post-padding, keep-until and keep-at-most limits, and
 * start-time and show-type choice strings.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleSeriesRecordingV5MerlinRequestBody
{
    SupplierIdDto seriesId();

    SupplierIdDto channelId();

    String tvServiceChannelId();

    KompatInstant originalStartTime();

    SCRATCHDuration postPadding();

    String keepUntil();

    Integer keepAtMost();

    String startTimeChoice();

    String showTypeChoice();
}
