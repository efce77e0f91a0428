/*
 * Exposes an observable authorization status and an observable flag for whether a streaming
 * session may start.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlaybackAuthorizationStatusDispatcher {

    SCRATCHObservable<AuthorizationStatus> authorizationStatus();

    SCRATCHObservable<Boolean> canStartStreamingSession();
}
