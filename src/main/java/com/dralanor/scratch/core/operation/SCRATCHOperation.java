package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStartable;

/**
 * SCRATCHCancelable and SCRATCHStartable operations that can be scheduled in an operation queue.
 * Users of the operation can subscribe to an event that will give a successfully operation with a
 * result or an operation with an error. An operation may also be canceled.
 *
 * @param <T> The type of the result when the operation succeeded.
 */
public interface SCRATCHOperation<T> extends SCRATCHCancelable, SCRATCHStartable {
    @Override
    void start();

    @Override
    void cancel();

    /**
     * Reports how the operation ended: a success value, a list of errors, or cancellation.
     */
    SCRATCHObservable<SCRATCHOperationResult<T>> didFinishEvent();

    <R> R convert(SCRATCHFunction<? super SCRATCHOperation<T>, ? extends R> callback);
}
