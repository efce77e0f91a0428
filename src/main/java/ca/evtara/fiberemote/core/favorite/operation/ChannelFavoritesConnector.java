/*
 * Declares the asynchronous remote operations on a TV account's channel favorites: list, add and
 * delete. Each returns a promise and takes the caller's subscription manager and an account token.
 */
package ca.evtara.fiberemote.core.favorite.operation;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public interface ChannelFavoritesConnector
{

    SCRATCHPromise<List<ChannelFavorite>> getChannelFavorites(SCRATCHSubscriptionManager subscriptionManager, String
            tvAccountCtoken);

    SCRATCHPromise<SCRATCHNoContent> addChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, String
            tvAccountCtoken, ChannelFavorite channelFavorite);

    /**
     * Deletion is keyed by the call sign string alone, not by a ChannelFavorite.
     */
    SCRATCHPromise<SCRATCHNoContent> deleteChannelFavorite(SCRATCHSubscriptionManager subscriptionManager, String
            tvAccountCtoken, String channelCallSign);
}
