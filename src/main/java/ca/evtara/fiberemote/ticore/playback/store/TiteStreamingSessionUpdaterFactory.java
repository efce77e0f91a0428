package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingExternalDeviceTarget;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Factory for creating TiteStreamingSessionUpdater instances
 */
public interface TiteStreamingSessionUpdaterFactory {
    /**
     * Create a new TiteStreamingSessionUpdater instance
     *
     * @param streamingSessionEvent Streaming session store event
     * @param statusEvent Streaming session status event
     * @param epgCurrentTimeEvent EPG current time event
     * @param playerStateEvent Video player state event
     * @param externalDeviceTargetEvent External device target event
     * @param playbackSessionType The playback session type
     * @return A new TiteStreamingSessionUpdater instance
     */
    TiteStreamingSessionUpdater create(
        SCRATCHObservable<SCRATCHStateData<StreamingSession>> streamingSessionEvent,
        SCRATCHObservable<TiteStreamingSessionStore.StreamingSessionStatus> statusEvent,
        SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTimeEvent,
        SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> playerStateEvent,
        SCRATCHObservable<StreamingExternalDeviceTarget> externalDeviceTargetEvent,
        PlaybackSessionType playbackSessionType);
}
