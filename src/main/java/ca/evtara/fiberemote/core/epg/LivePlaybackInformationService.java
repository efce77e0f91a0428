/*
 * Exposes live playback state as observables wrapped in state data. It covers the currently
 * playing schedule item, the available schedule items, live progress, and whether live pause is
 * enabled and playback is time-shifted.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface LivePlaybackInformationService {

    SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem();
    SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> currentlyAvailableScheduleItems();
    SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation();
    SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePauseFeatureEnabled();
    SCRATCHObservable<SCRATCHStateData<Boolean>> isLivePlaybackTimeShifted();

}
