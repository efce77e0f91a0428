package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.artwork.LogoInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * An item shown with the logo of its channel.
 */
public interface ItemWithChannelLogo
{
    SCRATCHObservable<LogoInfo> channelLogoInfo(int maxWidth, int maxHeight);
}
