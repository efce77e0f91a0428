/*
 * Builds a live buffer info manager per session by passing the shared store and the session's
 * observables through, adding one derived stream that counts streaming session status updates.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.Policy;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManager;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionLiveBufferInfoManagerFactory;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionStore;
import ca.evtara.fiberemote.ticore.playback.store.impl.TiteStreamingSessionStoreTransformers;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class PlaybackSessionLiveBufferInfoManagerFactoryImpl implements PlaybackSessionLiveBufferInfoManagerFactory {

    /**
     * One store is shared by all managers this factory creates.
     */
    private final LiveBufferInfoStore liveBufferInfoStore;

    public PlaybackSessionLiveBufferInfoManagerFactoryImpl(LiveBufferInfoStore liveBufferInfoStore) {
        this.liveBufferInfoStore = liveBufferInfoStore;
    }

    @Override
    public PlaybackSessionLiveBufferInfoManager create(SCRATCHObservable<SCRATCHStateData<PlaybackSessionParameters>> playbackParamsStateDataObservable, SCRATCHObservable<SCRATCHStateData<Policy>> playbackPolicyStateDataObservable, SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderStateDataObservable, SCRATCHObservable<Boolean> isPlaybackInErrorObservable, TiteStreamingSessionStore streamingSessionStore) {
        // The status stream runs through isAtLeast(UPDATED) and then count(), and skip(1) drops
        // the first count value, so the manager receives every count value except the first one.
        SCRATCHObservable<Integer> streamingSessionUpdateCountObservable = streamingSessionStore.status()
                .compose(TiteStreamingSessionStoreTransformers.<TiteStreamingSessionStore.StreamingSessionStatus>isAtLeast(TiteStreamingSessionStore.StreamingSessionStatus.UPDATED))
                .compose(SCRATCHTransformers.count())
                .skip(1);
        // The arguments are forwarded in the order create received them, with the derived count
        // last; streamingSessionStore itself is not passed on, only the count derived from it.
        return new PlaybackSessionLiveBufferInfoManagerImpl(liveBufferInfoStore, playbackParamsStateDataObservable, playbackPolicyStateDataObservable, playbackInfoProviderStateDataObservable, isPlaybackInErrorObservable, streamingSessionUpdateCountObservable);
    }
}
