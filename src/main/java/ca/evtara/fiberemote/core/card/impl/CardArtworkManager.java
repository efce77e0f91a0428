/*
 * Contract for looking up a card's artwork by requested width and height, for primary, iconic,
 * background and poster images. Implementations must be Serializable.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import java.io.Serializable;

public interface CardArtworkManager extends Serializable {

    ArtworkInfo getArtworkInfo(int width, int height, boolean shouldFallBack);

    ArtworkInfo getIconicArtworkInfo(int width, int height);

    ArtworkInfo getBackgroundArtworkInfo(int width, int height);

    boolean isPrimaryArtworkUrlLoaded();

    String getPrimaryArtworkUrl(int width, int height);

    String getPosterArtworkUrl(int width, int height);
}
