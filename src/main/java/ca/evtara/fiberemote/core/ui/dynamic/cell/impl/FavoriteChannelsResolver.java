/*
 * Picks the favorite channels out of the full channel list, keeping that list's order, then moves
 * recently watched favorites to the front in recent-list order. Both paths return an unmodifiable
 * list.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.filters.channel.FavoriteChannelCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteChannelsResolver {

    public List<EpgChannel> resolve(List<EpgChannel> allChannels, FavoriteChannelCollection favoriteChannelCollection, List<EpgChannel> recentlyWatchedChannels) {
        // The favorite count is only a capacity hint; the final size depends on which ids match
        // channels.
        List<EpgChannel> favoriteChannels = new ArrayList<>(favoriteChannelCollection.size());
        for (EpgChannel someChannel : allChannels) {
            // Membership is tested by channel id, so a favorite id with no matching channel in the
            // list is simply absent from the result.
            if (favoriteChannelCollection.contains(someChannel.getId())) {
                favoriteChannels.add(someChannel);
            }
        }
        if (!recentlyWatchedChannels.isEmpty()) {
            favoriteChannels = sortByRecentlyWatchedChannels(favoriteChannels, recentlyWatchedChannels);
        } else {
            favoriteChannels = Collections.unmodifiableList(favoriteChannels);
        }

        return favoriteChannels;
    }

    /**
     * retainAll and removeAll compare EpgChannel objects, not ids. Example: favorites [A, B, C]
     * and recent [X, C, A] give [C, A] after retainAll, leave [B], and return [C, A, B]; X is
     * dropped because it is not a favorite.
     */
    private List<EpgChannel> sortByRecentlyWatchedChannels(List<EpgChannel> favoriteChannels, List<EpgChannel> recentlyWatchedChannels) {
        List<EpgChannel> channelsLeft = new ArrayList<>(favoriteChannels);
        List<EpgChannel> orderedFavoriteChannels = new ArrayList<>(recentlyWatchedChannels);

        orderedFavoriteChannels.retainAll(channelsLeft);
        channelsLeft.removeAll(orderedFavoriteChannels);

        orderedFavoriteChannels.addAll(channelsLeft);

        return Collections.unmodifiableList(orderedFavoriteChannels);
    }
}
