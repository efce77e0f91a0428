/*
 * Declares an asynchronous fetch of the screensaver artwork list for a TV account string.
 */
package ca.evtara.fiberemote.core.screensaver.operation;

import ca.evtara.fiberemote.core.artwork.Artwork;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public interface ScreensaverConnector
{
    SCRATCHPromise<List<Artwork>> getArtworks(String tvAccounts);

}
