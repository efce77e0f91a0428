/*
 * Resolves which EPG schedule item is playing for a playable, as an observable of state data. For
 * live session types, playback info is turned into EPG current time, and each time value is
 * switch-mapped to a lookup over a behavior subject of schedule item lists keyed by channel id.
 * Any other session type yields a single error state. One AtomicReference per create call holds
 * the last matched item, so the next lookup tries it before scanning, and the session's starting
 * item is the fallback.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionPlayingScheduleItemFinder;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PlaybackSessionPlayingScheduleItemFromListFinder implements PlaybackSessionPlayingScheduleItemFinder
{
    public PlaybackSessionPlayingScheduleItemFromListFinder()
    {
        // The subject starts with an empty unmodifiable map, and with that map every channel
        // lookup finds no list and returns the starting schedule item.
        this.scheduleItemsByChannelId = SCRATCHObservables.behaviorSubject(Collections.<String, List<TiEpgScheduleItem>> unmodifiableMap(new HashMap<String, List<TiEpgScheduleItem>>()));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> create(Playable playable, TiEpgScheduleItem sessionScheduleItem,
            SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoObservable)
    {
        // The session type is checked once, when the observable is built, not on each emission.
        if(playable.getPlaybackSessionType().isLivePlaybackSessionType())
        {
            // switchMap drops the previous time value's lookup stream as soon as a new time
            // arrives. distinctUntilChanged removes consecutive equal results, so subscribers see
            // repeated ticks for the same program as one value.
            return playbackInfoObservable
                    .compose(PlaybackInfoProviderTransformers.asEpgCurrentTime())
                    .switchMap(new EpgCurrentTimeToScheduleItemMapper(playable, sessionScheduleItem, scheduleItemsByChannelId))
                    .distinctUntilChanged();
        }
        else
        {
            // Non-live playables get one error state and no schedule item.
            return SCRATCHObservables.just(SCRATCHStateData.<TiEpgScheduleItem>createWithError(NOT_AN_EPG_CHANNEL_ERROR, null));
        }
    }

    private final SCRATCHBehaviorSubject<Map<String, List<TiEpgScheduleItem>>> scheduleItemsByChannelId;

    
    /**
     * A new instance is built for each create call, so its playingScheduleItem reference lives for
     * the whole returned observable and is shared by every FindScheduleItemMapper it builds.
     */
    private static class EpgCurrentTimeToScheduleItemMapper implements SCRATCHFunction<SCRATCHStateData<KompatInstant>, SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>>>
    {
        private final Playable playable;
        private final TiEpgScheduleItem startingSessionScheduleItem;
        private final AtomicReference<TiEpgScheduleItem> playingScheduleItem = new AtomicReference<TiEpgScheduleItem>();
        private final SCRATCHBehaviorSubject<Map<String, List<TiEpgScheduleItem>>> scheduleItemsByChannelId;
        
        private EpgCurrentTimeToScheduleItemMapper(Playable playable, TiEpgScheduleItem startingSessionScheduleItem, SCRATCHBehaviorSubject<Map<String, List<TiEpgScheduleItem>>> scheduleItemsByChannelId)
        {
            this.playable = playable;
            this.startingSessionScheduleItem = startingSessionScheduleItem;
            this.scheduleItemsByChannelId = scheduleItemsByChannelId;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<TiEpgScheduleItem>> apply(SCRATCHStateData<KompatInstant> stateData)
        {
            KompatInstant epgCurrentTime = stateData.getData();
            // A state with no time, such as one still loading or in error, cannot be matched
            // against item ranges, so the starting item is emitted and the cached item is left
            // untouched.
            if (epgCurrentTime != null)
            {
                // Mapping the behavior subject re-runs the lookup whenever the channel map
                // changes, not only when the time changes.
                return scheduleItemsByChannelId.map(new FindScheduleItemMapper(playable, startingSessionScheduleItem, playingScheduleItem, epgCurrentTime));
            }
            else
            {
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(startingSessionScheduleItem));
            }
        }
    }

    private static class FindScheduleItemMapper implements SCRATCHFunction<Map<String, List<TiEpgScheduleItem>>, SCRATCHStateData<TiEpgScheduleItem>>
    {
        private final Playable playable;
        private final TiEpgScheduleItem startingSessionScheduleItem;
        private final AtomicReference<TiEpgScheduleItem> playingScheduleItem;
        private final KompatInstant epgCurrentTime;

        private FindScheduleItemMapper(Playable playable, TiEpgScheduleItem startingSessionScheduleItem, AtomicReference<TiEpgScheduleItem> playingScheduleItem, KompatInstant epgCurrentTime)
        {
            this.playable = playable;
            this.startingSessionScheduleItem = startingSessionScheduleItem;
            this.playingScheduleItem = playingScheduleItem;
            this.epgCurrentTime = epgCurrentTime;
        }

        /**
         * The result comes from the first of these that applies: the cached item if it still
         * covers the time, then the first in-range item of the channel's list in list order, then
         * the starting item. The last two paths store their result in the shared reference.
         */
        @Override
        public SCRATCHStateData<TiEpgScheduleItem> apply(Map<String, List<TiEpgScheduleItem>> scheduleItemsGroupByChannelIdMap)
        {
            // if it is the same scheduleItem and we are in range, doesn't do anything
            {
                // Checking the cached item first skips the list scan on each time tick while the
                // same program is still on.
                TiEpgScheduleItem scheduleItem = playingScheduleItem.get();
                if (scheduleItem != null && isScheduleItemInRange(scheduleItem))
                {
                    return SCRATCHStateData.createSuccess(scheduleItem);
                }
            }

            List<TiEpgScheduleItem> scheduleItemsForChannel = scheduleItemsGroupByChannelIdMap.get(playable.getServiceAccessId());
            
            if (SCRATCHCollectionUtils.isNotEmpty(scheduleItemsForChannel))
            {
                // find if we are in range
                for (TiEpgScheduleItem scheduleItem : scheduleItemsForChannel)
                {
                    if (isScheduleItemInRange(scheduleItem))
                    {
                        // If items overlap, the one earliest in the list wins.
                        playingScheduleItem.set(scheduleItem);
                        return SCRATCHStateData.createSuccess(scheduleItem);
                    }
                }
            }
            
            // default
            playingScheduleItem.set(startingSessionScheduleItem);
            // Storing the starting item makes the next lookup test it first; if it does not cover
            // that time, the list is scanned again.
            return SCRATCHStateData.createSuccess(startingSessionScheduleItem);
        }

        /**
         * Starting date is inclusive (current time = start date), but the
         * ending date is not (current time = end date), in this case it's not
         * inside the time range
         */
        private boolean isScheduleItemInRange(TiEpgScheduleItem scheduleItem)
        {
            // Example: an item from 20:00:00 to 20:30:00 becomes the inclusive range 20:00:00 to
            // 20:29:59. At 20:30:00 it no longer matches, and an item starting at 20:30:00 does.
            return SCRATCHDateUtils.isDateBetweenInclusive(epgCurrentTime, scheduleItem.getStartDate(), SCRATCHDateUtils.addSeconds(scheduleItem.getEndDate(), -1l));
        }
    }
}
