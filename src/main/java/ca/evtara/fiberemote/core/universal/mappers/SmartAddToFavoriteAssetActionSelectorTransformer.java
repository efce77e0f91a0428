/*
 * Chooses which add-to-favorite action, if any, to offer for an asset by combining the latest
 * favorite actions with the latest asset action. Each time either source emits, CombineMapper
 * returns empty in three cases: either state is pending, either state has errors, or the list
 * holds any executable RemoveFromFavoriteAssetAction. Otherwise it picks an executable action for
 * the same asset id as the asset action's playable.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.FavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.RemoveFromFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * List of {@link FavoriteAssetAction} to {@link AddToFavoriteAssetAction}
 * For more details about the logic being used to select the right {@link AddToFavoriteAssetAction}
 * see {@link SmartAddToFavoriteAssetActionSelectorTransformer.CombineMapper#apply}
 */
public class SmartAddToFavoriteAssetActionSelectorTransformer
    implements SCRATCHObservableTransformer<SCRATCHStateData<List<FavoriteAssetAction>>, SCRATCHOptional<AddToFavoriteAssetAction>> {

    /**
     * Package-private and not final; it is paired with the favorites stream on every apply call.
     */
    SCRATCHObservable<SCRATCHStateData<AssetAction>> assetAction;

    public SmartAddToFavoriteAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetAction) {
        this.assetAction = assetAction;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> apply(SCRATCHObservable<SCRATCHStateData<List<FavoriteAssetAction>>> limitedQueueSCRATCHObservable) {
        // The pair is re-mapped whenever either input emits, so the choice follows changes to both
        // the favorites and the asset action.
        return new SCRATCHObservableCombinePair<>(limitedQueueSCRATCHObservable, assetAction)
                .map(new CombineMapper());
    }

    private static class CombineMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<FavoriteAssetAction>>, SCRATCHStateData<AssetAction>>, SCRATCHOptional<AddToFavoriteAssetAction>> {

        @Override
        public SCRATCHOptional<AddToFavoriteAssetAction> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<FavoriteAssetAction>>, SCRATCHStateData<AssetAction>> pairValue) {

            SCRATCHStateData<List<FavoriteAssetAction>> favoritesStateData = pairValue.first();
            SCRATCHStateData<AssetAction> assetActionStateData = pairValue.second();

            if (favoritesStateData.isPending() || assetActionStateData.isPending() || favoritesStateData.hasErrors() || assetActionStateData.hasErrors()) {
                return SCRATCHOptional.empty();
            } else {
                List<FavoriteAssetAction> favoriteAssetActions = favoritesStateData.getNonNullData();
                AssetAction assetAction = assetActionStateData.getNonNullData();
                String assetId = assetAction.playable().getAssetId();
                AddToFavoriteAssetAction chosenAction = null;
                // Scans every action; when several executable actions match the asset id, the last
                // one in the list is chosen.
                for (FavoriteAssetAction currentAction : favoriteAssetActions) {
                    if (currentAction instanceof RemoveFromFavoriteAssetAction) {
                        // An executable remove action means no add action is offered, even if a
                        // match was already chosen earlier in the loop.
                        if (currentAction.canExecute()) {
                            return SCRATCHOptional.empty();
                        }
                    } else if (currentAction.playable().getAssetId().equals(assetId) && currentAction.canExecute()) {
                        boolean isAddToFavoriteAssetAction = currentAction instanceof AddToFavoriteAssetAction;
                        // Validate asserts the matched action is an add action; the instanceof
                        // check after it keeps the cast from running otherwise.
                        Validate.isTrue(isAddToFavoriteAssetAction);
                        if (isAddToFavoriteAssetAction) {
                            chosenAction = (AddToFavoriteAssetAction) currentAction;
                        }
                    }
                }

                if (chosenAction == null) {
                    return SCRATCHOptional.<AddToFavoriteAssetAction>empty();
                } else {
                    return SCRATCHOptional.ofNullable(chosenAction);
                }
            }
        }
    }
}
