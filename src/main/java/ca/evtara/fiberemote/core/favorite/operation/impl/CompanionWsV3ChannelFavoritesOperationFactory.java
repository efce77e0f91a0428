/*
 * Adapts a channel favorites connector to the favorites operation factory. Add and delete forward
 * straight to the connector, but the connector takes the tv account id before the favorite, so the
 * arguments are reordered. Fetch first builds session info that holds only the tv account id. It
 * then leaves a session data builder partly filled, and a mapping function completes that builder
 * with the favorites list once the connector's promise resolves. Each fetch call creates its own
 * pair of builders, so separate fetches never share one.
 */
package ca.evtara.fiberemote.core.favorite.operation.impl;

import ca.evtara.fiberemote.core.epg.FavoriteSessionInfoImpl;
import ca.evtara.fiberemote.core.epg.FavoritesSessionData;
import ca.evtara.fiberemote.core.epg.FavoritesSessionDataImpl;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesConnector;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoritesOperationFactory;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class CompanionWsV3ChannelFavoritesOperationFactory implements ChannelFavoritesOperationFactory {

    private final ChannelFavoritesConnector channelFavoritesConnector;

    public CompanionWsV3ChannelFavoritesOperationFactory(ChannelFavoritesConnector channelFavoritesConnector) {
        this.channelFavoritesConnector = channelFavoritesConnector;
    }

    @Override
    public SCRATCHPromise<FavoritesSessionData> fetchChannelFavorites(final SCRATCHSubscriptionManager subscriptionManager, final String tvAccountId) {
        // The session info is built before the request goes out and carries only the account id,
        // so the resulting session data reflects the account that was asked for, whatever the
        // connector returns.
        FavoriteSessionInfoImpl.Builder favoriteSessionInfoImplBuilder = new FavoriteSessionInfoImpl.Builder();
        favoriteSessionInfoImplBuilder.tvAccountId(tvAccountId);
        FavoriteSessionInfoImpl favoriteSessionInfoImpl = favoriteSessionInfoImplBuilder.build();
        FavoritesSessionDataImpl.Builder favoritesSessionInfoBuilder = new FavoritesSessionDataImpl.Builder();
        favoritesSessionInfoBuilder.favoriteSessionInfo(favoriteSessionInfoImpl);
        // The result is the connector's promise mapped through the builder-completing function, so
        // a failure from the connector is left to the promise's own map behaviour rather than
        // being handled here.
        return channelFavoritesConnector.getChannelFavorites(subscriptionManager, tvAccountId)
                                        .map(toFavoritesSessionData(favoritesSessionInfoBuilder));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> addChannelFavorite(final SCRATCHSubscriptionManager subscriptionManager,
                                                               final ChannelFavorite channelFavorite,
                                                               final String tvAccountId) {
        return channelFavoritesConnector.addChannelFavorite(subscriptionManager, tvAccountId, channelFavorite);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteChannelFavorite(final SCRATCHSubscriptionManager subscriptionManager,
                                                                  final ChannelFavorite channelFavorite,
                                                                  final String tvAccountId) {
        // Delete sends the connector only the channel id, while add passes the whole favorite
        // object.
        return channelFavoritesConnector.deleteChannelFavorite(subscriptionManager, tvAccountId, channelFavorite.getChannelId());
    }

    /**
     * Completes the given builder with the fetched channel favorites and builds the session data.
     */
    private static SCRATCHFunction<List<ChannelFavorite>, FavoritesSessionData> toFavoritesSessionData(final FavoritesSessionDataImpl.Builder favoritesSessionInfoBuilder) {
        // apply writes into the builder it captured and then builds, so any earlier builder
        // settings, such as the session info, appear in every result it produces.
        return new SCRATCHFunction<List<ChannelFavorite>, FavoritesSessionData>() {

            @Override
            public FavoritesSessionData apply(List<ChannelFavorite> value) {
                favoritesSessionInfoBuilder.channelFavorite(value);
                return favoritesSessionInfoBuilder.build();
            }
        };
    }
}
