/*
 * Declares one observable that emits screensaver artwork, one artwork per event.
 */
package ca.evtara.fiberemote.core.screensaver;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ScreensaverUseCase {

    SCRATCHObservable<Artwork> artwork();
}
