/*
 * Declares a serializable source of screensaver artworks: a refresh call that returns a promise of
 * the artwork list, and an observable of the current list.
 */
package ca.evtara.fiberemote.core.screensaver;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;
import java.util.List;

/**
 * Data source for the screensaver artworks.
 */
public interface ScreensaverArtworkRepository extends Serializable {

    SCRATCHPromise<List<Artwork>> refresh();

    SCRATCHObservable<List<Artwork>> artworks();

}
