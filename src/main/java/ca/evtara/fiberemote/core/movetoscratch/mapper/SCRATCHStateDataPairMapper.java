package ca.evtara.fiberemote.core.movetoscratch.mapper;

import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * An abstract mapping function that transforms two state data into an instance of R.
 * Derived classes must override the protected apply() method to change the behavior
 * of:
 *
 * 1. StateData<T> x StateData<U> -> StateData<R>
 *
 */
public abstract class SCRATCHStateDataPairMapper<T, U, R> implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<T>, SCRATCHStateData<U>>, SCRATCHStateData<R>>{

    @Override
    public SCRATCHStateData<R> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<T>, SCRATCHStateData<U>> input) {
        // Errors win over pending. If one side failed and the other is still pending, the result
        // carries the merged errors of both.
        if (SCRATCHStateDataUtils.anyStateDataHasErrors(input.first(), input.second())) {
            return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(input.first(), input.second()), null);
        }

        // Only reached when neither side has errors. One pending side makes the whole pair
        // pending.
        if (SCRATCHStateDataUtils.anyStateDataIsPending(input.first(), input.second())) {
            return SCRATCHStateData.createPending();
        }

        // Both sides are successful here, so their data can be unwrapped and passed to the
        // subclass.
        return SCRATCHStateData.createSuccess(apply(input.first().getData(), input.second().getData()));
    }

    /**
     * Apply the mapping function.
     * This function is called only if no state data has errors and no state data is pending.
     * Thus, we certainly have data for both state data and they can be unwrapped.
     *
     * @param firstData  The unwrapped data from the first state data
     * @param secondData The unwrapped data from the second state data
     * @return a new R that for sure HAS data.
     */
    protected abstract R apply(T firstData, U secondData);
}
