/*
 * Keeps only the successful items of a state-data stream and emits the data inside them, dropping
 * pending and failed states without output. One shared stateless instance serves every T and is
 * kept as that same instance across serialization.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.Serializable;

public final class SCRATCHStateDataSuccessValueTransformer<T> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, T>, Serializable {
    private final static SCRATCHStateDataSuccessValueTransformer sharedInstance = new SCRATCHStateDataSuccessValueTransformer();

    private SCRATCHStateDataSuccessValueTransformer() {
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHStateData<T>> incoming) {
        // The filter runs before getData, so data is only ever read from successful states.
        return incoming
                .filter(SCRATCHFilters.<T>isSuccess())
                .map(SCRATCHMappers.<T>getData());
    }

    /**
     * Java deserialization calls readResolve, so each deserialized copy is swapped for the shared
     * instance.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHStateData<T>, T> sharedInstance() {
        return sharedInstance;
    }
}
