/*
 * Creates PlaybackSessionStore instances, either for a playback session built around a
 * PlaybackSessionWrapper or for a downloaded asset, with subscriptions tied to the given manager.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface PlaybackSessionStoreFactory {

    PlaybackSessionStore createPlaybackSession(SCRATCHSubscriptionManager subscriptionManager, PlaybackSessionWrapper playbackSessionWrapper);

    /**
     * Unlike createPlaybackSession, this path takes the controller, raw session parameters and an
     * error handler instead of a wrapper.
     */
    PlaybackSessionStore createDownloadedAssetPlaybackSession(SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceControllerImpl watchOnDeviceController, PlaybackSessionParameters playbackSessionParameters, PlaybackErrorHandler playbackErrorHandler);
}
