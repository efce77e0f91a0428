/*
 * Builds an observable of the schedule item being played for a playable, starting from the item
 * the session opened with and following the playback info provider as its state changes.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;

public interface PlaybackSessionPlayingScheduleItemFinder {
    SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> create(Playable playable, TiEpgScheduleItem startingSessionScheduleItem, SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoObservable);
    /**
     * Shared error instance with code 0 that implementations can emit when the playable is not an
     * EPG channel.
     */
    SCRATCHError NOT_AN_EPG_CHANNEL_ERROR = new SCRATCHError(0, "Not an epg channel");
}
