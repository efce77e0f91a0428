/*
 * Declares a serializable use case that, given an EPG channel, returns an observable of state data
 * holding the list of timeshift entries available for it.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface GetAvailableEpgChannelTimeshiftUseCase extends Serializable {
    SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> invoke(EpgChannel epgChannel);
}
