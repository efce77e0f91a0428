/*
 * Read-only view of a stored favorites list and the instant it was saved.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface VodFavoritesStorageInfo
{
    KompatInstant savedAt();

    List<PersistedVodAsset> vodFavorites();
}
