/*
 * Builds a PlaybackSessionLiveBufferInfoManager from observables of session parameters, policy,
 * playback info provider and in-error flag, plus a streaming session store.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * The store is the only input handed over as a plain object; every other argument is an observable
 * stream.
 */
public interface PlaybackSessionLiveBufferInfoManagerFactory {
    PlaybackSessionLiveBufferInfoManager create(SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> sessionParameterStateDataObservable,
                                                SCRATCHObservable<SCRATCHStateData<Policy>> policyStateDataObservable,
                                                SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider,
                                                SCRATCHObservable<Boolean> isPlaybackInErrorObservable,
                                                TiteStreamingSessionStore streamingSessionStore);
}
