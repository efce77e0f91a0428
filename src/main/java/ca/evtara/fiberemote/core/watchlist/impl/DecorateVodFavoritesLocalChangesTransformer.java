/*
 * Merges the upstream favorites state with the pending local favorite edits and emits a list that
 * shows those edits on top of the upstream data. If upstream is pending or in error, if there are
 * no edits, or if a new upstream value arrived since the last merge, upstream passes through
 * unchanged and the shared edits observable is cleared. Otherwise the added assets come first,
 * followed by every upstream asset that the edits do not mention.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.movetoscratch.observable.CombineAndMapTransformer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecorateVodFavoritesLocalChangesTransformer extends CombineAndMapTransformer<SCRATCHStateData<List<VodAsset>>, VodFavoritesLocalChanges, SCRATCHStateData<List<VodAsset>>>
{
    private final VodFavoritesLocalChanges.Observable localChangesObservable;
    /**
     * Set by each new upstream value, so the next apply returns that value unchanged and clears
     * the local edits instead of overlaying them.
     */
    private boolean shouldResetLocalChanges;

    DecorateVodFavoritesLocalChangesTransformer(VodFavoritesLocalChanges.Observable localChangesObservable)
    {
        super(localChangesObservable);
        this.localChangesObservable = localChangesObservable;
    }

    @Override
    protected void notifyUpstreamChanged(SCRATCHStateData<List<VodAsset>> upstreamData)
    {
        super.notifyUpstreamChanged(upstreamData);
        shouldResetLocalChanges = true;
    }

    @Override
    protected SCRATCHStateData<List<VodAsset>> apply(SCRATCHStateData<List<VodAsset>> upstream, VodFavoritesLocalChanges downstream)
    {
        Map<String, VodAsset> addedVodAssets = downstream.getAddedVodAssets();
        Set<String> removedVodAssets = downstream.getRemovedVodAssets();
        boolean noLocalChanges = addedVodAssets.isEmpty() && downstream.getRemovedVodAssets().isEmpty();
        // Every early-return branch clears the flag and resets the edits, so the edits are
        // overlaid on an upstream value only while no newer upstream value has arrived.
        if (upstream.isPending() || upstream.hasErrors() || noLocalChanges || shouldResetLocalChanges)
        {
            shouldResetLocalChanges = false;
            localChangesObservable.resetLocalChanges();
            return upstream;
        }

        // Pending and error states are excluded above, so the data is expected to be present here.
        List<VodAsset> vodFavorites = Validate.notNull(upstream.getData());
        // Example: upstream [A, B, C] with added {D} and removed {B} yields [D, A, C], and an
        // upstream A that is also in added appears only once, in its added position.
        List<VodAsset> result = new ArrayList<VodAsset>(addedVodAssets.values());
        for (VodAsset vodAsset : vodFavorites)
        {
            if (!addedVodAssets.containsKey(vodAsset.getAssetId()) &&
                    !removedVodAssets.contains(vodAsset.getAssetId()))
            {
                result.add(vodAsset);
            }
        }
        return SCRATCHStateData.createSuccess(result);
    }
}
