/*
 * Declares a serializable use case that, given an EPG channel, returns an observable of state data
 * holding program search result items for that channel.
 */
package ca.evtara.fiberemote.core.clean.usecases.epg;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface GetAvailableEpgChannelShowsUseCase extends Serializable {
    SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> invoke(EpgChannel epgChannel);
}
