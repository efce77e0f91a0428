/*
 * Selects, from a stream of unlock actions, the executable one tied to the same playable as the
 * action emitted by a second "smart" action stream. apply pairs the two streams, and CombineMapper
 * looks at both states together in one value. When either state is not a success, or no action
 * matches, the output is an empty optional rather than an error.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

/**
 * The <code>SmartUnlockAssetActionSelectorTransformer</code> is an observable transformer which
 * receives a list of unlockable asset actions as input and selects the executable one that has the same
 * playable as the asset action emitted by the smart asset action observable.
 */
public class SmartUnlockAssetActionSelectorTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<UnlockAssetAction>>, SCRATCHOptional<UnlockAssetAction>>
{
    /**
     * The second source whose action's playable is the key used to pick among the unlock actions.
     */
    private final SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetAction;

    public SmartUnlockAssetActionSelectorTransformer(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetAction)
    {
        this.smartAssetAction = smartAssetAction;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> apply(SCRATCHObservable<SCRATCHStateData<List<UnlockAssetAction>>> input)
    {
        // Pairing the two sources lets CombineMapper read both states from one value instead of
        // tracking two subscriptions.
        SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<UnlockAssetAction>>, SCRATCHStateData<AssetAction>>> combinedObservable = new SCRATCHObservableCombinePair<>(input, smartAssetAction);
        return combinedObservable.map(new CombineMapper());
    }

    private static class CombineMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<UnlockAssetAction>>, SCRATCHStateData<AssetAction>>, SCRATCHOptional<UnlockAssetAction>>
    {
        @Override
        public SCRATCHOptional<UnlockAssetAction> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<UnlockAssetAction>>, SCRATCHStateData<AssetAction>> input)
        {
            SCRATCHStateData<List<UnlockAssetAction>> allUnlockableActions = input.first();
            SCRATCHStateData<AssetAction> smartAssetAction = input.second();
            SCRATCHOptional<UnlockAssetAction> result = SCRATCHOptional.empty();

            // A pending or error state on either side gives an empty optional, so this never
            // passes on an error state.
            if (allUnlockableActions.isSuccess() && smartAssetAction.isSuccess())
            {
                List<UnlockAssetAction> unlockableActions = allUnlockableActions.getNonNullData();
                // The smart action's playable is the reference that every unlock action is
                // compared against.
                Playable playable = smartAssetAction.getNonNullData().playable();
                for (UnlockAssetAction unlockAssetAction : unlockableActions)
                {
                    // The == test compares references, not equals, so an unlock action holding an
                    // equal but distinct playable object is not chosen. Example: with [A (not
                    // executable, p), B (executable, p), C (executable, p)], A is skipped and B is
                    // returned; the break means C is never checked.
                    if (unlockAssetAction.canExecute() && unlockAssetAction.playable() == playable)
                    {
                        result = SCRATCHOptional.ofNullable(unlockAssetAction);
                        break;
                    }
                }
            }

            return result;
        }
    }
}
