/*
 * Adapts a list of same-typed observables to the tuple combiner in the base class, which works on
 * an untyped array. The base class hands back the latest values as an Object array, and this
 * subclass copies them into a new List<T> in the same order.
 */
package ca.evtara.fiberemote.ticore.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTuple;

import java.util.ArrayList;
import java.util.List;

// Strongly typed combine-latest over a list of observables that all share a single common type,
// emitting the latest values as a List<T>.
public final class SCRATCHStronglyTypedCombinedLatestObservableWorkaround<T> extends SCRATCHObservableCombineTuple<List<T>> {

    public static <T> SCRATCHStronglyTypedCombinedLatestObservableWorkaround<T> combine(List<? extends SCRATCHObservable<T>> combinedObservables) {
        return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<T>(combinedObservables);
    }

    public SCRATCHStronglyTypedCombinedLatestObservableWorkaround(List<? extends SCRATCHObservable<T>> combinedObservables) {
        super(true, toArray(combinedObservables));
    }

    /**
     * Copies in list order so that result positions match input positions; each element is typed
     * as an observable by the public constructor, so the cast holds.
     */
    private static SCRATCHObservable<?>[] toArray(List<?> combinedObservables) {
        SCRATCHObservable<?>[] converted = new SCRATCHObservable<?>[combinedObservables.size()];
        for (int i = 0; i < combinedObservables.size(); i++) {
            converted[i] = (SCRATCHObservable<?>) combinedObservables.get(i);
        }
        return converted;
    }

    @Override
    protected List<T> createCombinedResultFromArray(Object[] object) {
        List<T> convertedResult = new ArrayList<T>();
        // The unchecked cast rests on each slot holding a value from an observable of T. A new
        // list is built on every call, so earlier emitted lists are not changed.
        for (Object obj : object) {
            @SuppressWarnings("unchecked")
            T converted = (T) obj;
            convertedResult.add(converted);
        }
        return convertedResult;
    }
}
