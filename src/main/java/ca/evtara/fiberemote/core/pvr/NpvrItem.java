package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * interface to have expose available Npvr start and end for recordings and scheduled recordings
 */
public interface NpvrItem extends RightsOwner
{
    /**
     * Start and end of the NPVR availability window, given as instants.
     */
    KompatInstant getNpvrAvailabilityStartTime();

    KompatInstant getNpvrAvailabilityEndTime();

    KompatInstant getNpvrEarliestAvailabilityStartTime();

    KompatInstant getNpvrLatestAvailabilityEndTime();

    String getNpvrToken();

    List<PvrRecordingWarning> getWarnings();
}
