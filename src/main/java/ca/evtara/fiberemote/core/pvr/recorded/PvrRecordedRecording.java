/*
 * Describes a playable recorded PVR item that exposes when its recording started and ended, and
 * lets rights rules be attached after creation.
 */
package ca.evtara.fiberemote.core.pvr.recorded;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface PvrRecordedRecording extends BaseSinglePvrItem, Playable
{
    KompatInstant getRecordingStartDate();

    KompatInstant getRecordingEndDate();

    void setRights(RightsRegulated rights);
}
