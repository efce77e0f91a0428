/*
 * Declares a type that exposes its list of artworks.
 */
package ca.evtara.fiberemote.core.artwork;

import java.util.List;

public interface ArtworkOwner
{
    List<Artwork> getArtworks();
}
