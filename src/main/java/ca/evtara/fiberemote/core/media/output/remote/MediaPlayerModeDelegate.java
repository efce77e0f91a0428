/*
 * Lets a media player's mode stream be swapped for a wrapped stream through one call.
 */
package ca.evtara.fiberemote.core.media.output.remote;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerModeDelegate
{
    SCRATCHObservable<MediaPlayer.Mode> wrapMode(SCRATCHObservable<MediaPlayer.Mode> originalModeObservable);
}
