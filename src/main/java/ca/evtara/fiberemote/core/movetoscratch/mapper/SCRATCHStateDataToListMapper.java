/*
 * Wraps the payload of a successful state data in a one-element list, and carries pending and
 * error states over to the list type. This lets a single-value state stream feed code that expects
 * a list state.
 */
package ca.evtara.fiberemote.core.movetoscratch.mapper;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class SCRATCHStateDataToListMapper<T> implements SCRATCHFunction<SCRATCHStateData<T>, SCRATCHStateData<List<T>>> {

    /**
     * The mapper holds no state, so one raw-typed instance serves every T. The static accessor
     * hands it out with an unchecked cast.
     */
    private static final SCRATCHStateDataToListMapper sharedInstance = new SCRATCHStateDataToListMapper();

    private SCRATCHStateDataToListMapper() {
    }

    @Override
    public SCRATCHStateData<List<T>> apply(SCRATCHStateData<T> state) {
        if (state.isSuccess()) {
            return SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(state.getNonNullData()));
        } else {
            // The pending or error status is re-created for the List-typed state through
            // clonePendingOrErrorState.
            return SCRATCHStateDataUtils.clonePendingOrErrorState(state);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHStateData<List<T>>> sharedInstance() {
        return sharedInstance;
    }
}
