/*
 * Builds a CardLogoInfoManagerImpl from the three arguments, passed through unchanged, and keeps
 * no state of its own.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.List;

/**
 * Standard factory to create a CardLogoInfoManager
 */
public class CardLogoInfoManagerFactoryImpl implements CardLogoInfoManagerFactory
{
    @Override
    public CardLogoInfoManager createNewCardLogoInfoManager(List<Artwork> artworks, String placeholder, String providerName)
    {
        return new CardLogoInfoManagerImpl(artworks, placeholder, providerName);
    }
}
