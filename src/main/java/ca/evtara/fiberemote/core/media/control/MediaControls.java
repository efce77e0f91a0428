/*
 * Declares the remote-control operations a media screen exposes, each returned as a
 * MediaControlAction that the caller runs through execute(). seek returns a MediaControlSeekAction
 * that takes a target position instead. setFullscreen sets the fullscreen state directly rather
 * than handing back an action.
 */
package ca.evtara.fiberemote.core.media.control;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.MediaControlSeekAction;

public interface MediaControls {
	MediaControlAction play();

	MediaControlAction pause();

	MediaControlAction playPause();

	MediaControlAction stop();

	MediaControlAction skipBack();

	MediaControlAction skipForward();

	MediaControlAction fastForward();

	MediaControlAction rewind();

	MediaControlAction seekToBeginning();

	MediaControlSeekAction seek();

	MediaControlAction channelUp();

	MediaControlAction channelDown();

	MediaControlAction lastChannel();

	MediaControlAction toggleFullscreen();

	MediaControlAction toggleClosedCaptioning();

	MediaControlAction raiseVolume();

	MediaControlAction lowerVolume();

	MediaControlAction mute();

	void setFullscreen(boolean isFullscreen);
}
