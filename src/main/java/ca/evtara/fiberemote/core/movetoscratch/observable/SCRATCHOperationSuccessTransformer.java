package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.io.Serializable;

/**
 * This is a transformation that will transform any observable emitting {@link SCRATCHOperationResult} into an
 * observable of success values.
 * This transformer will filter out any error from the observable and emit only success values.
 *
 * @param <T> The output type of the resulting observable
 */
public final class SCRATCHOperationSuccessTransformer<T> implements SCRATCHObservableTransformer<SCRATCHOperationResult<T>, T>, Serializable {

    /**
     * One raw, stateless instance serves every T. The unchecked cast in sharedInstance() gives it
     * its type.
     */
    private static final SCRATCHOperationSuccessTransformer sharedInstance = new SCRATCHOperationSuccessTransformer();

    private SCRATCHOperationSuccessTransformer() {
    }
    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHOperationResult<T>> upstream) {
        // Errors and null successes are dropped without being forwarded. The mapper therefore only
        // ever returns non-null success values.
        return upstream
                .filter(new SCRATCHOperationResultSuccessFilter<T>())
                .map(new SuccessValueMapper<T>());
    }

    /**
     * Deserialization returns the shared instance, so only one instance exists.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    @SuppressWarnings("unchecked")
    public static <T> SCRATCHObservableTransformer<SCRATCHOperationResult<T>, T> sharedInstance() {
        return sharedInstance;
    }

    private static class SuccessValueMapper<T> implements SCRATCHFunction<SCRATCHOperationResult<T>, T> {
        @Override
        public T apply(SCRATCHOperationResult<T> resultEvent) {
            // Only reached after the filter, so the value is a non-null success.
            return resultEvent.getSuccessValue();
        }
    }

}
