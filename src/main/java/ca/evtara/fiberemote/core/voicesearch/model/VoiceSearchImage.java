/*
 * Read-only view of a search-result image: its artwork ratio and its URL.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

public interface VoiceSearchImage {
    ArtworkRatio getRatio();
    String getUrl();

}
