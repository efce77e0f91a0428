/*
 * Builds a PlaybackStartTimeoutHandler from the video player's state observable, which is the
 * handler's only input.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlaybackStartTimeoutHandlerFactory {
    PlaybackStartTimeoutHandler create(SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerStateObservable);
}
