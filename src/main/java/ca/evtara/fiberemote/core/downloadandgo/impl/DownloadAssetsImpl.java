/*
 * Immutable holder of downloaded assets, split into npvr recordings and VOD assets, each keyed by
 * unique id. The constructor copies both maps, so later changes to the caller's maps do not show
 * through. allDownloadAssets merges the two into one read-only map on each call.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadAssetsImpl implements DownloadAssets {

    /**
     * Shared empty instance, equal to any other DownloadAssetsImpl built from two empty maps.
     */
    public static final DownloadAssets EMPTY = new DownloadAssetsImpl(Collections.<DownloadAssetUniqueId, RecordingAsset>emptyMap(),
                                                                      Collections.<DownloadAssetUniqueId, VodAsset>emptyMap());

    private final Map<DownloadAssetUniqueId, RecordingAsset> npvrDownloadAssets;
    private final Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssets;

    public DownloadAssetsImpl(Map<DownloadAssetUniqueId, RecordingAsset> npvrAssets, Map<DownloadAssetUniqueId, VodAsset> vodAssets) {
        npvrDownloadAssets = unmodifiableCopy(npvrAssets);
        vodDownloadAssets = unmodifiableCopy(vodAssets);
    }

    /**
     * LinkedHashMap keeps the source map's iteration order, and the wrapper rejects any change. A
     * null source fails in putAll.
     */
    private static <T, U> Map<T, U> unmodifiableCopy(Map<T, U> sourceMap) {
        Map<T, U> copiedMap = new LinkedHashMap<T, U>();
        copiedMap.putAll(sourceMap);
        return Collections.unmodifiableMap(copiedMap);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<DownloadAssetUniqueId, DownloadAsset> allDownloadAssets() {
        // Built fresh on each call, with recordings first and then VOD. If both maps hold the same
        // key, the VOD asset replaces the recording value but the key keeps its earlier position.
        Map<DownloadAssetUniqueId, DownloadAsset> allDownloadAssets = new LinkedHashMap<DownloadAssetUniqueId, DownloadAsset>();
        allDownloadAssets.putAll((Map<? extends DownloadAssetUniqueId, ? extends DownloadAsset>) npvrDownloadAssets);
        allDownloadAssets.putAll((Map<? extends DownloadAssetUniqueId, ? extends DownloadAsset>) vodDownloadAssets);
        return Collections.unmodifiableMap(allDownloadAssets);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadAssetsImpl downloadAssets = (DownloadAssetsImpl) o;

        if (!npvrDownloadAssets.equals(downloadAssets.npvrDownloadAssets)) return false;
        if (!vodDownloadAssets.equals(downloadAssets.vodDownloadAssets)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two map hashes with the usual 31 multiplier. Because these are the same two
        // maps that equals compares, equal instances get equal hashes.
        int result = npvrDownloadAssets().hashCode();
        result = 31 * result + vodDownloadAssets().hashCode();
        return result;
    }

    @Override
    public Map<DownloadAssetUniqueId, RecordingAsset> npvrDownloadAssets() {
        return npvrDownloadAssets;
    }

    @Override
    public Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssets() {
        return vodDownloadAssets;
    }
}
