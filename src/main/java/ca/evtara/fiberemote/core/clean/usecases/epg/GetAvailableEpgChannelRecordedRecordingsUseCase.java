/*
 * Declares a serializable use case that, given an EPG channel, returns an observable of state data
 * holding that channel's list of recorded PVR recordings.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface GetAvailableEpgChannelRecordedRecordingsUseCase extends Serializable {
    SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> invoke(EpgChannel epgChannel);
}
