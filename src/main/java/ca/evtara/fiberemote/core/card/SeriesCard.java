/*
 * Card type for a series that is also an item linked to a channel.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.search.resultitem.LinkedChannelItem;

public interface SeriesCard extends Card, LinkedChannelItem {

}
