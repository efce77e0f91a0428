/*
 * Bridges observable state streams and promises: one factory turns a stream of state data into a
 * promise of its first non-pending value, and another turns a promise back into a state-data
 * stream that starts pending. The two private functions at the bottom carry the promise-to-stream
 * conversion, mapping success to a success state and failure to an error state holding a default
 * value. The remaining helpers build a consumer that logs a promise error and a function that
 * re-emits its input after a timer.
 */
package ca.evtara.fiberemote.ticore.event.movetoscratch;

import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/**
 * Move me to Scratch!
 */
public final class FonsePromiseHelper {

    public static <T> SCRATCHFunction<SCRATCHObservable<SCRATCHStateData<T>>, SCRATCHPromise<T>> promiseFromNonPending(final SCRATCHDuration timeout) {
        // Passing null selects the branch that builds the promise without a subscription manager.
        return promiseFromNonPending(timeout, null);
    }

    public static <T> SCRATCHFunction<SCRATCHObservable<SCRATCHStateData<T>>, SCRATCHPromise<T>> promiseFromNonPending(final SCRATCHDuration timeout, final SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHFunction<SCRATCHObservable<SCRATCHStateData<T>>, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHObservable<SCRATCHStateData<T>> input) {
                // Pending states are filtered out first, so the promise below takes the first
                // settled state; getClass() here yields the anonymous inner class name, which is
                // used as the timeout's label.
                SCRATCHObservable<SCRATCHStateData<T>> filteredInput = input.filter(SCRATCHFilters.<SCRATCHStateData<T>>isNotPending()).timeout(timeout, getClass().getName());
                SCRATCHPromise<SCRATCHStateData<T>> promise;
                if (subscriptionManager == null) {
                    promise = filteredInput.convert(SCRATCHPromise.<SCRATCHStateData<T>>fromFirst());
                } else {
                    promise = filteredInput.convert(SCRATCHPromise.<SCRATCHStateData<T>>fromFirst(subscriptionManager));
                }
                return promise.onSuccessReturn(new SCRATCHFunction<SCRATCHStateData<T>, SCRATCHPromise<T>>() {
                    @Override
                    public SCRATCHPromise<T> apply(SCRATCHStateData<T> input) {
                        // A successful state resolves with its non-null data; any other settled
                        // state rejects with the first of its errors.
                        if (input.isSuccess()) {
                            return SCRATCHPromise.resolved(input.getNonNullData());
                        } else {
                            return SCRATCHPromise.rejected(SCRATCHCollectionUtils.first(input.getErrors()));
                        }
                    }
                });
            }
        };
    }

    public static SCRATCHConsumer<SCRATCHOperationError> logPromiseError(final Logger logger, final String message) {
        return new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError operationError) {
                // The caller's message comes first, then the error's own message, joined by a
                // dash.
                logger.e("%s - %s", message, operationError.getMessage());
            }
        };
    }

    /**
     * The resulting stream begins with a pending state, then holds either a success state or an
     * error state carrying defaultValue, since both branches resolve and neither rejects.
     */
    public static <T> SCRATCHObservable<SCRATCHStateData<T>> promiseToScratchStateData(SCRATCHPromise<T> promise, T defaultValue) {
        return promise
                .thenReturn(
                        new ResolveWithStateDataSuccess<T>(),
                        new ResolveWithStateDataError<T>(defaultValue))
                .startWith(SCRATCHStateData.<T>createPending());
    }

    public static <T> SCRATCHFunction<T, SCRATCHPromise<T>> delay(final SCRATCHDuration duration) {
        return new SCRATCHFunction<T, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(final T input) {
                // The timer's first emission settles the inner promise; its Integer value is
                // ignored and the captured input is resolved instead.
                return SCRATCHObservables.timer(duration).convert(SCRATCHPromise.<Integer>fromFirst()).onSuccessReturn(new SCRATCHFunction<Integer, SCRATCHPromise<T>>() {
                    @Override
                    public SCRATCHPromise<T> apply(Integer integer) {
                        return SCRATCHPromise.resolved(input);
                    }
                });
            }
        };
    }

    private static class ResolveWithStateDataSuccess<T> implements SCRATCHFunction<T, SCRATCHPromise<SCRATCHStateData<T>>> {
        @Override
        public SCRATCHPromise<SCRATCHStateData<T>> apply(T input) {
            return SCRATCHPromise.resolved(SCRATCHStateData.createSuccess(input));
        }
    }

    /**
     * Turns a failure into a resolved error state that also carries the default value given at
     * construction.
     */
    private static class ResolveWithStateDataError<T> implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHStateData<T>>> {
        private final T defaultValue;

        ResolveWithStateDataError(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public SCRATCHPromise<SCRATCHStateData<T>> apply(SCRATCHOperationError error) {
            return SCRATCHPromise.resolved(SCRATCHStateData.<T>createWithError(error, defaultValue));
        }
    }
}
