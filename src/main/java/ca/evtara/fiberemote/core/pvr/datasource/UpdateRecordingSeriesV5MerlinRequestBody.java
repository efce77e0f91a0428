/*
 * Read-only view of a series-recording update whose post-program padding is a duration, together
 * with retention and choice strings.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public interface UpdateRecordingSeriesV5MerlinRequestBody {

    SCRATCHDuration postPadding();

    KeepUntil keepUntil();

    KeepAtMost keepAtMost();

    String showTypeChoice();

    String startTimeChoice();
}
