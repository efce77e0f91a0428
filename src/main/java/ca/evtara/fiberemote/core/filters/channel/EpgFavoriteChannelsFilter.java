/*
 * Passes a channel when its id is in the FavoriteChannelCollection given at construction.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.filters.Filter;

/**
 * Passes all channels marked as Favorite
 */
public class EpgFavoriteChannelsFilter implements Filter<EpgChannel> {
    private final FavoriteChannelCollection favoriteChannelCollection;

    public EpgFavoriteChannelsFilter(FavoriteChannelCollection favoriteChannelCollection) {
        this.favoriteChannelCollection = favoriteChannelCollection;
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        // The collection is held by reference, so ids later added or removed through it change
        // what this filter passes.
        return favoriteChannelCollection.contains(item.getId());
    }
}
