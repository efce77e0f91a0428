/*
 * Loads and saves a list of persisted VOD assets per profile; both calls are keyed by the same
 * profile hash.
 */
package ca.evtara.fiberemote.core.watchlist;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.watchlist.impl.VodFavoritesStorageInfo;

import java.util.List;

public interface VodFavoritesLocalStorage {

    VodFavoritesStorageInfo load(String profileHash);

    void save(List<PersistedVodAsset> assets, String profileHash);
}
