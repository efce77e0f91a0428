/*
 * Turns persisted VOD assets into VodAssetImpl instances, each carrying a rating display name
 * resolved from the parental control bundle.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHStateDataPairMapper;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Map a list of PersistedVodAsset and a parental control bundle into a list of VodAsset. Returns a StateData. 
 */
public final class PersistedVodAssetsAndParentalControlBundleStateDataMapper extends SCRATCHStateDataPairMapper<List<PersistedVodAsset>, ParentalControlBundle, List<VodAsset>>
{
    @Override
    protected List<VodAsset> apply(final List<PersistedVodAsset> vodAssets, final ParentalControlBundle parentalControlBundle)
    {
        int size = vodAssets.size();

        // Presized to the input; output keeps input order, one asset per persisted asset.
        final List<VodAsset> vodAssetList = new ArrayList<VodAsset>(size);
        for (PersistedVodAsset persistedAsset : vodAssets)
        {
            // The rating label is looked up per asset from its rating identifier in the given
            // bundle.
            final String ratingDisplayName = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlBundle, persistedAsset.getRatingIdentifier());
            final VodAssetImpl vodAsset = new VodAssetImpl(persistedAsset, ratingDisplayName);

            vodAssetList.add(vodAsset);
        }

        // Callers get a read-only list; an empty input yields an empty read-only list.
        return Collections.unmodifiableList(vodAssetList);
    }
}
