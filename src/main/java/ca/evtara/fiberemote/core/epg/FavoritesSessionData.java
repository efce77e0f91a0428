/*
 * Pairs a favorites session's info with its list of channel favorites.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;

import java.util.List;

public interface FavoritesSessionData {
    FavoriteSessionInfo favoriteSessionInfo();
    List<ChannelFavorite> channelFavorite();
}
