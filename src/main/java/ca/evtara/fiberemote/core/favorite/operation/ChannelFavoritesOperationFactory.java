/*
 * Declares asynchronous favorites operations whose signatures differ from
 * ChannelFavoritesConnector. Fetching yields FavoritesSessionData rather than a plain list,
 * deletion takes a whole ChannelFavorite instead of a call sign, and the account comes last.
 */
package ca.evtara.fiberemote.core.favorite.operation;

import ca.evtara.fiberemote.core.epg.FavoritesSessionData;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface ChannelFavoritesOperationFactory
{
    SCRATCHPromise<FavoritesSessionData> fetchChannelFavorites(SCRATCHSubscriptionManager subscriptionManager, String tvAccount);

    SCRATCHPromise<SCRATCHNoContent> addChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, ChannelFavorite channelFavorite, String tvAccount);

    SCRATCHPromise<SCRATCHNoContent> deleteChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, ChannelFavorite channelFavorite, String tvAccount);
}
