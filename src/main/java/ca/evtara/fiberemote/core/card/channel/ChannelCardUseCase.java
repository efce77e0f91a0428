/*
 * Declares a per-channel card contract in which every piece of card data (the channel itself, its
 * artworks, future shows, time-shift programs, subscription flag and recordings) is exposed as an
 * observable of state data. It also declares a factory that builds one such use case from a route.
 */
package ca.evtara.fiberemote.core.card.channel;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface ChannelCardUseCase
{
    SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworks();

    SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> availableFutureShows();

    SCRATCHObservable<SCRATCHStateData<List<EpgChannelTimeshift>>> availableTimeShiftPrograms();

    SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel();

    SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed();

    SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> recordedRecordings();

    /**
     * Builds a card use case for the channel that the given route points to.
     */
    interface Factory
    {
        ChannelCardUseCase createChannelCardUseCaseForRoute(final Route route);
    }
}
