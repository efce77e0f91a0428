/*
 * Relays overlay interactions to observers. Each call to overlayInteraction pushes the interaction
 * type through one event, and overlayInteractionEvent exposes that same event for subscribing.
 */
package ca.evtara.fiberemote.core.playback.userinteraction;

import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MediaPlayerOverlayInteractionHelperImpl implements MediaPlayerOverlayInteractionHelper {

    /**
     * Created once per helper, so every reported interaction and every observer share this single
     * event.
     */
    private final SCRATCHEvent<MediaPlayerOverlayInteractionType> overlayInteractionEvent = SCRATCHObservables.event();


    @Override
    public void overlayInteraction(MediaPlayerOverlayInteractionType interactionType) {
        // Uses notifyEvent, so repeating the same interaction type back to back still
        // notifies observers each time.
        overlayInteractionEvent.notifyEvent(interactionType);
    }

    @Override
    public SCRATCHObservable<MediaPlayerOverlayInteractionType> overlayInteractionEvent() {
        return overlayInteractionEvent;
    }
}
