/*
 * Holds a snapshot of the favorites added and removed locally, keyed by asset id, and an
 * Observable that publishes a new snapshot for each edit. Each edit copies the last snapshot,
 * applies the change to the copy and emits it, so the Observable never edits a snapshot it has
 * already emitted. Adding an id takes it out of the removed set, and removing takes it out of the
 * added map, so an id sits in at most one of the two.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservableImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class VodFavoritesLocalChanges
{
    /**
     * Shared empty snapshot whose collections are immutable, used as the initial value and as the
     * reset value.
     */
    private static final VodFavoritesLocalChanges NO_LOCAL_CHANGES = new VodFavoritesLocalChanges();

    private final Map<String, VodAsset> addedVodAssets;
    private final Set<String> removedVodAssets;

    private VodFavoritesLocalChanges()
    {
        this.addedVodAssets = Collections.emptyMap();
        this.removedVodAssets = Collections.emptySet();
    }

    private VodFavoritesLocalChanges(VodFavoritesLocalChanges currentLocalChanges)
    {
        // LinkedHashMap keeps the added assets in insertion order, which is the order in which the
        // transformer puts them first.
        this.addedVodAssets = new LinkedHashMap<String, VodAsset>();
        this.addedVodAssets.putAll(currentLocalChanges.addedVodAssets);
        this.removedVodAssets = new HashSet<String>();
        this.removedVodAssets.addAll(currentLocalChanges.removedVodAssets);
    }

    Map<String, VodAsset> getAddedVodAssets()
    {
        return this.addedVodAssets;
    }

    Set<String> getRemovedVodAssets()
    {
        return this.removedVodAssets;
    }

    public static class Observable extends SCRATCHObservableImpl<VodFavoritesLocalChanges>
    {
        public Observable()
        {
            // Starts with NO_LOCAL_CHANGES as the last result, so the first edit copies an empty
            // snapshot.
            super(true, NO_LOCAL_CHANGES);
        }

        void resetLocalChanges()
        {
            // The class does not override equals, so only the shared empty instance compares equal
            // to NO_LOCAL_CHANGES when the observable checks whether this is a change.
            notifyEventIfChanged(NO_LOCAL_CHANGES);
        }

        void addToFavorites(VodAsset asset)
        {
            VodFavoritesLocalChanges newLocal = new VodFavoritesLocalChanges(getLastResult());
            // Putting an id that is already present replaces the asset but keeps its original
            // position in the LinkedHashMap.
            newLocal.addedVodAssets.put(asset.getAssetId(), asset);
            newLocal.removedVodAssets.remove(asset.getAssetId());

            notifyEvent(newLocal);
        }

        void removeFavorites(VodAsset asset)
        {
            VodFavoritesLocalChanges newLocal = new VodFavoritesLocalChanges(getLastResult());
            newLocal.addedVodAssets.remove(asset.getAssetId());
            // The id is recorded as removed even if it was only ever in the added map, so it is
            // also filtered out of upstream.
            newLocal.removedVodAssets.add(asset.getAssetId());

            notifyEvent(newLocal);
        }
    }
}
