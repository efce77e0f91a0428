/*
 * Read-only view of an image, exposing only the artwork tile it wraps.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixImage {
    public NetflixArtworkTile getArtworkTile();
}
