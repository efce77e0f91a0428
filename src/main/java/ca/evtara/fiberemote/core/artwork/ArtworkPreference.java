/*
 * Contract for choosing artworks from a list by target ratio and core flavor, returning either the
 * single best match or all matches.
 */
package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.core.CoreFlavor;

import java.io.Serializable;
import java.util.List;

public interface ArtworkPreference extends Serializable
{
    Artwork findBestMatchingArtwork(List<Artwork> artworks, ArtworkRatio ratio, CoreFlavor coreFlavor);

    List<Artwork> findMatchingArtworks(List<Artwork> artworks, ArtworkRatio ratio, CoreFlavor coreFlavor);
}
