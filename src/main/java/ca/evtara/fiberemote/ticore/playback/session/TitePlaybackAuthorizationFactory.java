/*
 * Turns session parameters into an observable of PlaybackAuthorization, the same type
 * PlaybackSessionWrapper exposes.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TitePlaybackAuthorizationFactory {
    SCRATCHObservable<PlaybackAuthorization> create(PlaybackSessionParameters playbackSessionParameters);
}
