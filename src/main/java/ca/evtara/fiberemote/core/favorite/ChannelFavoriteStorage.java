/*
 * Stores and reads back one TV account's favorite channel list together with the time that list
 * was last saved.
 */
package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface ChannelFavoriteStorage
{
    List<ChannelFavorite> loadChannelFavorites(String tvAccountId);

    KompatInstant loadLastSaveFavoritesDate(String tvAccountId);

    void saveChannelFavorites(String tvAccountId, List<ChannelFavorite> channelFavorites);
}
