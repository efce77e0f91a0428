/*
 * Keeps favorite channel ids as a set that can be built from, and saved to, a comma-joined string.
 * The set is also turned into ChannelFavorite objects. Equality and hash code depend only on the
 * ids, so collections loaded from differently ordered strings compare equal.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;
import ca.evtara.fiberemote.core.favorite.operation.ChannelFavoriteImpl;
import ca.evtara.fiberemote.ticore.Joiner;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class model the data object holding the ID of the favorite channels. The
 * channel are represented in a set to avoid duplication. Mutations replace the
 * internal set with a new copy instead of modifying it in place.
 */
public class FavoriteChannelCollection implements Serializable {

    public static final FavoriteChannelCollection NO_FAVORITES = new FavoriteChannelCollection();

    private Set<String> favorites = new HashSet<String>();

    public static FavoriteChannelCollection createFromSavedString(String savedState) {
        FavoriteChannelCollection collection = new FavoriteChannelCollection();
        if (SCRATCHStringUtils.isNotEmpty(savedState)) {
            // Splits on commas without trimming, so "a, b" gives ids "a" and " b". An inner empty
            // segment adds an empty id: "a,,b" does, while "a,b," does not, since split drops
            // trailing empties. Repeated ids collapse into one entry.
            String[] channelIds = savedState.split(",");
            for (String channelId : channelIds) {
                collection.add(channelId);
            }
        }
        return collection;
    }

    // Copy factory
    public static FavoriteChannelCollection createFrom(FavoriteChannelCollection channelCollection) {
        FavoriteChannelCollection newCollection = new FavoriteChannelCollection();
        // Fills the new collection's own set, so a later add or remove on either collection leaves
        // the other unchanged.
        newCollection.favorites.addAll(channelCollection.favorites);
        return newCollection;
    }

    public boolean contains(String channelId) {
        return favorites.contains(channelId);
    }

    /**
     * Returns true only when the id was not already present; a copy is made even for a duplicate.
     */
    public boolean add(String channelId) {
        Set<String> newOne = new HashSet<String>(favorites);
        boolean result = newOne.add(channelId);
        this.favorites = newOne;
        return result;
    }

    public boolean remove(String channelId) {
        Set<String> newOne = new HashSet<String>(favorites);
        boolean result = newOne.remove(channelId);
        this.favorites = newOne;
        return result;
    }

    public boolean isEmpty() {
        return favorites.isEmpty();
    }

    public int size() {
        return favorites.size();
    }

    public String saveStateToString() {
        // Sorted so that equal sets always save the same string, whatever the HashSet order.
        // Sorting is by string order, so {"3","20"} saves as "20,3".
        List<String> sortedList = new ArrayList<String>(favorites);
        Collections.sort(sortedList);
        Joiner joiner = Joiner.on(",");
        return joiner.join(sortedList);
    }

    public List<ChannelFavorite> extractChannelFavoritesFromCollection() {
        List<ChannelFavorite> channelFavorites = new ArrayList<ChannelFavorite>();
        // Follows the set's iteration order and is not sorted, unlike saveStateToString.
        for (String channelId : favorites) {
            channelFavorites.add(new ChannelFavoriteImpl.Builder().channelId(channelId).build());
        }
        return channelFavorites;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || getClass() != other.getClass()) {
            return false;
        }
        FavoriteChannelCollection otherCollection = (FavoriteChannelCollection) other;
        return favorites.equals(otherCollection.favorites);
    }

    @Override
    public int hashCode() {
        return favorites.hashCode();
    }

    @Override
    public String toString() {
        return "FavoriteChannelCollection{ " + saveStateToString() + " }";
    }
}
