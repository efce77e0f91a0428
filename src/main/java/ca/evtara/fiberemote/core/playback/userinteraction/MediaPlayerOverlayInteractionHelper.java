/*
 * Contract for reporting media player overlay interactions and for observing them as a stream of
 * interaction types.
 */
package ca.evtara.fiberemote.core.playback.userinteraction;

import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerOverlayInteractionHelper {
    void overlayInteraction(MediaPlayerOverlayInteractionType interactionType);

    SCRATCHObservable<MediaPlayerOverlayInteractionType> overlayInteractionEvent();
}
