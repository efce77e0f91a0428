/*
 * Maps each emitted state of favorite asset actions into an optional list of the executable
 * actions that can be treated as removals. The public apply only attaches the nested function to
 * the input stream. That function does all the work per emission: it keeps nothing between
 * emissions, returns an empty optional for any non-success state, and otherwise filters and casts
 * the actions.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.FavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.RemoveFromFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>SmartRemoveFromFavoriteAssetActionSelectorTransformer</code> is an observable transformer which
 * receives a list of favorite asset actions as input and selects the executable remove from favorite asset actions
 * from that list if any exist.
 */
public class SmartRemoveFromFavoriteAssetActionSelectorTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<FavoriteAssetAction>>, SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>>
{
    @Override
    public SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> apply(
            SCRATCHObservable<SCRATCHStateData<List<FavoriteAssetAction>>> input)
    {
        // Every emission is mapped on its own, so the output emits once per input emission and
        // keeps no state between them.
        return input.map(new asRemoveFromFavoriteList());
    }

    private static class asRemoveFromFavoriteList implements SCRATCHFunction<SCRATCHStateData<List<FavoriteAssetAction>>, SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>>
    {
        @Override
        public SCRATCHOptional<List<RemoveFromFavoriteAssetAction>> apply(SCRATCHStateData<List<FavoriteAssetAction>> favoriteAssetActions)
        {
            // Empty stays the result both for pending or error states and for lists with no
            // matching action, so subscribers never receive an empty list.
            SCRATCHOptional<List<RemoveFromFavoriteAssetAction>> result = SCRATCHOptional.empty();

            if (favoriteAssetActions.isSuccess())
            {
                List<FavoriteAssetAction> actions = favoriteAssetActions.getData();
                final List<RemoveFromFavoriteAssetAction> removeFromFavoriteAssetActions = new ArrayList<>();

                for (FavoriteAssetAction action : actions)
                {
                    // Add actions are excluded by type rather than remove actions being selected
                    // by type, so the cast below requires every other executable favorite action
                    // in the list to be a RemoveFromFavoriteAssetAction.
                    if (action.canExecute() && !(action instanceof AddToFavoriteAssetAction))
                    {
                        removeFromFavoriteAssetActions.add((RemoveFromFavoriteAssetAction) action);
                    }
                }

                // Example: a list holding one executable add action and one non-executable remove
                // action keeps nothing here, so an empty optional is emitted.
                if (!removeFromFavoriteAssetActions.isEmpty())
                {
                    result = SCRATCHOptional.ofNullable(removeFromFavoriteAssetActions);
                }
            }

            return result;
        }
    }
}
