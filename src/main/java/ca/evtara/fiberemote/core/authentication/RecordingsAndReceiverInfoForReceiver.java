/*
 * Pairs one receiver's ReceiverInfo with the list of its recorded PVR recordings.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import java.util.List;

public interface RecordingsAndReceiverInfoForReceiver {

    ReceiverInfo receiver();

    List<PvrRecordedRecording> recordedRecordings();
}
