/*
 * Truncates the list inside successful state data to at most n items. Non-successful states and a
 * null list are returned unchanged.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class SCRATCHStateDataTakeMapper<T> implements SCRATCHFunction<SCRATCHStateData<List<T>>, SCRATCHStateData<List<T>>> {
    private final int n;

    public SCRATCHStateDataTakeMapper(int n) {
        Validate.isTrue(n > 0);
        this.n = n;
    }

    @Override
    public SCRATCHStateData<List<T>> apply(SCRATCHStateData<List<T>> param) {
        List<T> data = param.getData();
        if (!param.isSuccess() || data == null) {
            return param;
        } else {
            // With a list of 10 and n 3, items 0 to 2 are kept; a list of 2 is kept whole. subList
            // is a view backed by the original list.
            return SCRATCHStateData.<List<T>>createSuccess(data.subList(0, Math.min(this.n, data.size())));
        }
    }
}
