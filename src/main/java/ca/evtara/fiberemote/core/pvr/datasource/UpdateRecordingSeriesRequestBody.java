/*
 * Read-only view of a series-recording update: identifiers, channel number, end padding in
 * seconds, and keep-until and keep-at-most retention choices.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

public interface UpdateRecordingSeriesRequestBody {
    String channelId();
    String seriesId();
    String programId();
    int endPaddingInSeconds();

    int channelNumber();

    KeepUntil keepUntil();

    KeepAtMost keepAtMost();

    String showTypeChoice();

    String startTimeChoice();
}
