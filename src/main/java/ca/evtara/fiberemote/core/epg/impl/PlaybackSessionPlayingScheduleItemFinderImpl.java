/*
 * Resolves which EPG schedule item a playback session is showing, as an observable of state data.
 * Live session types map the shared currently-playing observable given at construction, falling
 * back to the session's starting item when that state has no data. All other session types get a
 * single error state instead. Each call to create builds a fresh mapping over the same source
 * observable, so every live session follows the one shared currently-playing stream.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PlaybackSessionPlayingScheduleItemFinderImpl implements PlaybackSessionPlayingScheduleItemFinder
{

    private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;

    public PlaybackSessionPlayingScheduleItemFinderImpl(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>>  currentlyPlayingScheduleItem)
    {
        this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> create(final Playable playable, final TiEpgScheduleItem startingSessionScheduleItem,
                                                                         SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable)
    {
        // Only live session types track the channel's schedule over time; anything else cannot map
        // to an EPG channel item.
        if (playable.getPlaybackSessionType().isLivePlaybackSessionType()) {
            return currentlyPlayingScheduleItem.map(new SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHStateData<TiEpgScheduleItem>>() {
                @Override
                public SCRATCHStateData<TiEpgScheduleItem> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> input) {
                    // A state without data still yields a success carrying
                    // startingSessionScheduleItem, so live subscribers get an item rather than an
                    // error or an empty state.
                    CurrentlyPlayingScheduleItem currentPlayingScheduleItemData = input.getData();
                    if (currentPlayingScheduleItemData != null) {
                        return SCRATCHStateData.createSuccess(currentPlayingScheduleItemData.epgScheduleItem());
                    } else {
                        return SCRATCHStateData.createSuccess(startingSessionScheduleItem);
                    }
                }
            });
        } else {
            // Emits one error state with the interface's NOT_AN_EPG_CHANNEL_ERROR and null data;
            // nothing is observed from currentlyPlayingScheduleItem on this path.
            return SCRATCHObservables.<SCRATCHStateData<TiEpgScheduleItem>>just(SCRATCHStateData.<TiEpgScheduleItem>createWithError(NOT_AN_EPG_CHANNEL_ERROR, null));
        }
    }
}
