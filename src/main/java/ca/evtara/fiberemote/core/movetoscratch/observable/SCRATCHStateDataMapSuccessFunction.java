/*
 * Turns one state-data item into an inner observable. A success becomes a one-value observable of
 * its non-null data; any other state becomes an observable that never emits, so a flat or
 * switching map using this function outputs nothing for those states.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class SCRATCHStateDataMapSuccessFunction<T> implements SCRATCHFunction<SCRATCHStateData<T>, SCRATCHObservable<T>> {
    /**
     * One stateless raw-typed instance is shared for every T; sharedInstance() hands it out under
     * the caller's type.
     */
    private static final SCRATCHStateDataMapSuccessFunction sharedInstance = new SCRATCHStateDataMapSuccessFunction<>();

    private SCRATCHStateDataMapSuccessFunction() {
    }
    
    @Override
    public SCRATCHObservable<T> apply(SCRATCHStateData<T> source) {
        if (source.isSuccess()) {
            return SCRATCHObservables.just(source.getNonNullData());
        }
        
        return SCRATCHObservables.never();
    }
    
    public static <T> SCRATCHFunction<SCRATCHStateData<T>, SCRATCHObservable<T>> sharedInstance() {
        return sharedInstance;
    }
}
