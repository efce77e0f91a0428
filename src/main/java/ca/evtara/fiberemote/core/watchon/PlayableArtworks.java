package ca.evtara.fiberemote.core.watchon;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import java.io.Serializable;

/**
 * Artworks to be displayed when playing the {@link Playable}
 */
public interface PlayableArtworks extends Serializable {

    /**
     * Background artwork for the given display size, in the width and height the caller needs.
     */
    ArtworkInfo getBackgroundArtworkInfo(int width, int height);

}
