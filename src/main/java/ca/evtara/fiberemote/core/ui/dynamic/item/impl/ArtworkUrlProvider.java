/*
 * Declares the strategy that picks one artwork URL from a list for a target pixel size.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.List;

public interface ArtworkUrlProvider {
    String getArtworkUrl(List<Artwork> artworks, int widthPixels, int heightPixels);
}
