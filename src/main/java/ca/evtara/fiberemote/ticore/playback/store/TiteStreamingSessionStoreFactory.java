package ca.evtara.fiberemote.ticore.playback.store;

import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Factory for creating TiteStreamingSessionStore instances
 */
public interface TiteStreamingSessionStoreFactory {
    /**
     * Creates a new TiteStreamingSessionStore with the given parameters
     *
     * @param playbackSessionParameters the parameters for the playback session
     * @param playbackInfoProvider stream of playback info providers
     * @param isStopped boolean stream passed to the store
     * @return a new TiteStreamingSessionStore instance
     */
    TiteStreamingSessionStore createStreamingSessionStore(
            PlaybackSessionParameters playbackSessionParameters,
            SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
            SCRATCHObservable<Boolean> isStopped);
}
