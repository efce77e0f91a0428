/*
 * Declares a factory that produces a title stream for an EPG channel from the current schedule
 * item's state data, the channel, and whether the channel-number overlay is visible.
 */
package ca.evtara.fiberemote.core.media.player.factory;

import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface TitleForEpgChannelFactory {
    SCRATCHObservable<String> create(
            SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
            EpgChannel playableInformation, boolean isChannelNumberOverlayVisible);
}
