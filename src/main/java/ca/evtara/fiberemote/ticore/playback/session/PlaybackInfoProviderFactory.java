/*
 * Creates a PlaybackInfoProvider for one playback session. Its inputs are the session type, the
 * NPVR asset start instant, the playable's start and end offsets, the live buffer start and EPG
 * current instants, and observables for playback error state and infinite live buffer enablement.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorState;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * The two offsets are primitive ints and so cannot be null, while the instants and observables are
 * references that the language allows to be null.
 */
public interface PlaybackInfoProviderFactory
{
    /**
     * The playable's start and end offsets are in seconds.
     */
    PlaybackInfoProvider create(PlaybackSessionType playbackSessionType,
                                KompatInstant npvrAssetStartTime,
                                int playableStartOffsetInSeconds,
                                int playableEndOffsetInSeconds,
                                KompatInstant liveBufferInfoStartTime,
                                KompatInstant liveBufferInfoEpgCurrentTime,
                                SCRATCHObservable<PlaybackErrorState> playbackErrorStateObservable,
                                SCRATCHObservable<Boolean> isInfiniteLiveBufferEnabled);
}
