package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface PlaybackInfoProviderFactory
{
    /**
     * The time-shift and live delay values are in seconds. The two user instants give the allowed
     * start and end of playback.
     */
    PlaybackInfoProvider create(PlaybackSessionType playbackSessionType,
                                KompatInstant currentDate,
                                int platformMaxTimeShiftInSeconds,
                                int liveDelayInSeconds,
                                KompatInstant userMinAllowedStartTime,
                                KompatInstant userMaxAllowedEndTime,
                                SCRATCHObservable<PlaybackErrorState> playbackErrorStateObservable,
                                SCRATCHObservable<Boolean> isPlayingInMiniGuideObservable);
}
