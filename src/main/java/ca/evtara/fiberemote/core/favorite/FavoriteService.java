/*
 * Declares the favorite channel service: observables for the favorite count, the whole collection
 * and per-channel favorite state, a synchronous membership check, add and remove operations, and
 * an invalidate hook. It extends Serializable so implementations can be written out.
 */
package ca.evtara.fiberemote.core.favorite;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface FavoriteService extends Serializable
{
    SCRATCHObservable<Integer> favoriteChannelsCount();

    SCRATCHObservable<Boolean> isChannelFavoriteObservable(SCRATCHObservable<EpgChannel> channelObservable);
    
    SCRATCHObservable<Boolean> isChannelFavoriteObservable(EpgChannel channel);

    boolean isChannelFavorite(EpgChannel epgChannel);

    void addFavoriteChannel(EpgChannel channel);

    void removeFavoriteChannel(EpgChannel channel);

    void invalidate();

    SCRATCHObservable<FavoriteChannelCollection> favoriteChannelCollection();
}
