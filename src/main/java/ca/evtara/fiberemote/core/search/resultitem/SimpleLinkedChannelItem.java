/*
 * An item carrying a channel logo plus a channel number; LinkedChannelItem builds on it.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.card.ItemWithChannelLogo;

import java.io.Serializable;

public interface SimpleLinkedChannelItem extends ItemWithChannelLogo, Serializable
{
    int getChannelNumber();
}
