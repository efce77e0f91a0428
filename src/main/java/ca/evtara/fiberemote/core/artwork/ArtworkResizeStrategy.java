/*
 * Maps a requested artwork size to the size to actually request.
 */
package ca.evtara.fiberemote.core.artwork;

public interface ArtworkResizeStrategy
{
    ArtworkSize resize(ArtworkSize size, String urlTemplate);
}
