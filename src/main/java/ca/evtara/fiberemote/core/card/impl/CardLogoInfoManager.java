package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.LogoInfo;

import java.io.Serializable;

/**
 * Gives the logo (of a channel or a provider) to show on a card at a given size.
 */
public interface CardLogoInfoManager extends Serializable
{
    LogoInfo getLogoInfo(int widthPixels, int heightPixels);
}
