/*
 * Orders VOD asset actions for display. Actions with a provider come first, sorted by provider
 * name with ties broken by asset name; actions without a provider come after them. Both names are
 * compared with case-sensitive String.compareTo.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Comparator;

public class VodAssetActionProviderNameComparator implements Comparator<VodAssetAction>
{
    private final AssetNameComparator assetNameComparator = new AssetNameComparator();

    @Override
    public int compare(VodAssetAction lhs, VodAssetAction rhs)
    {
        final SCRATCHOptional<VodProvider> optionalLhsVodProvider = lhs.vodProvider();
        final SCRATCHOptional<VodProvider> optionalRhsVodProvider = rhs.vodProvider();

        if (optionalLhsVodProvider.isPresent() && optionalRhsVodProvider.isPresent())
        {
            final int vodProviderNameCompare = optionalLhsVodProvider.get().getName().compareTo(optionalRhsVodProvider.get().getName());

            if (vodProviderNameCompare == 0)
            {
                return assetNameComparator.compare(lhs.vodAsset(), rhs.vodAsset());
            }

            return vodProviderNameCompare;
        }
        else if (optionalLhsVodProvider.isPresent() && !optionalRhsVodProvider.isPresent())
        {
            // A present provider always sorts ahead of an absent one, whatever the names.
            return -1;
        }
        else if (!optionalLhsVodProvider.isPresent() && optionalRhsVodProvider.isPresent())
        {
            return +1;
        }

        // Two actions without providers compare equal and their asset names are not consulted, so
        // a stable sort keeps them in input order.
        return 0;
    }

    private static class AssetNameComparator implements Comparator<VodAsset>
    {
        @Override
        public int compare(VodAsset lhs, VodAsset rhs)
        {
            return lhs.getAssetName().compareTo(rhs.getAssetName());
        }
    }
}
