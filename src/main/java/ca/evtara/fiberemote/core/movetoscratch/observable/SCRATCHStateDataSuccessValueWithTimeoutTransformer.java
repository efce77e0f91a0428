/*
 * Emits the data of successful state data, but fails with a timeout if the stream stays
 * non-successful for too long. The stream is seeded with a pending state, and each state is
 * wrapped so that consecutive non-successful states compare equal. switchMap then turns each
 * distinct state into either the success value or a never-emitting observable with a timeout. When
 * a default value is given, the resulting error is replaced by that value.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public final class SCRATCHStateDataSuccessValueWithTimeoutTransformer<T> implements SCRATCHObservableTransformer<SCRATCHStateData<T>, T>, Serializable {
    private final SCRATCHDuration timeout;
    private final String source;
    private final T defaultValue;

    public SCRATCHStateDataSuccessValueWithTimeoutTransformer(SCRATCHDuration timeout, String source, T defaultValue) {
        // Zero or negative durations are rejected at construction.
        Validate.isTrue(timeout.toMillis() > 0L);
        this.timeout = timeout;
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<SCRATCHStateData<T>> incoming) {
        // Trace: with no upstream emission, the seeded pending state starts a timer. A second
        // pending is dropped by distinctUntilChanged, so the timer is not restarted. A success
        // replaces the timer and emits its data. A later failure starts a fresh timer.
        SCRATCHObservable<T> resultingObservable = incoming
                .startWith(SCRATCHStateData.<T>createPending())
                .map(new WrapStateDataMapper<T>())
                .distinctUntilChanged()
                .switchMap(new SuccessOrTimeoutMapper<T>(this.timeout, this.source));
        if (this.defaultValue == null) {
            return resultingObservable;
        }
        // Any error from the chain, including the timeout, is replaced by a single emission of the
        // default value.
        return resultingObservable.onErrorResumeNextWithObservable(SCRATCHObservables.just(this.defaultValue));
    }

    private static class WrapStateDataMapper<T> implements SCRATCHFunction<SCRATCHStateData<T>, StateDataWrapper<T>> {
        @Override
        public StateDataWrapper<T> apply(SCRATCHStateData<T> latestStateData) {
            return new StateDataWrapper<>(latestStateData);
        }
    }

    /** Non-successful state data compare equal, so repeated ones are dropped by distinctUntilChanged while successes always pass. **/
    private static class StateDataWrapper<T> {
        private final SCRATCHStateData<T> stateData;

        public StateDataWrapper(SCRATCHStateData<T> stateData) {
            this.stateData = stateData;
        }

        @Override
        public boolean equals(Object obj) {
            if (getClass() != obj.getClass()) {
                return false;
            }

            StateDataWrapper other = (StateDataWrapper)obj;
            return !other.stateData.isSuccess() && !this.stateData.isSuccess();
        }

        @Override
        public int hashCode() {
            // This matches equals: every non-successful wrapper shares hash 0, while each success
            // gets an identity hash.
            return this.stateData.isSuccess() ? System.identityHashCode(this) : 0;
        }
    }

    private static class SuccessOrTimeoutMapper<T> implements SCRATCHFunction<StateDataWrapper<T>, SCRATCHObservable<T>>, Serializable {
        private final SCRATCHDuration timeout;
        private final String source;

        public SuccessOrTimeoutMapper(SCRATCHDuration timeout, String source) {
            this.timeout = timeout;
            this.source = source;
        }

        @Override
        public SCRATCHObservable<T> apply(StateDataWrapper<T> param) {
            if (param.stateData.isSuccess()) {
                return SCRATCHObservables.just(param.stateData.getNonNullData());
            }
            // switchMap drops this when the next distinct state arrives; otherwise it errors once
            // the timeout elapses, with source passed along.
            return SCRATCHObservables.<T>never().timeout(this.timeout, this.source);
        }
    }
}
