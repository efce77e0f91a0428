/*
 * Creates a CardLogoInfoManager from artworks, a placeholder and a provider name. The interface
 * extends Serializable, so implementations must be serializable.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.io.Serializable;
import java.util.List;

/**
 * Factory to create a CardLogoInfoManager
 */
public interface CardLogoInfoManagerFactory extends Serializable
{
    CardLogoInfoManager createNewCardLogoInfoManager(List<Artwork> artworks, String placeholder, String providerName);
}
