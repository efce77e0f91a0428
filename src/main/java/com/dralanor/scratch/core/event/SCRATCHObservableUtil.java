/*
 * Reads an observable's current value by subscribing a callback, cancelling the subscription at
 * once, and returning whatever the callback recorded in the meantime.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.concurrent.atomic.AtomicReference;

public final class SCRATCHObservableUtil {

    public static <T> SCRATCHCapture<T> capture(SCRATCHObservable<T> observable) {
        Capture<T> capture =  new Capture<>();

        // Only events delivered before cancel returns are seen, so an observable that emits later
        // yields nothing.
        final SCRATCHObservableToken subscription = observable.subscribe(capture, SCRATCHSynchronousQueue.getInstance());
        subscription.cancel();

        T result = capture.value.get();
        // Both a null event and no event at all give null instead of a capture.
        if (result != null) {
            return new SCRATCHCapture<>(result);
        } else {
            return null;
        }
    }

    public static <T> T captureInnerValueOrNull(SCRATCHObservable<T> observable) {
        Capture<T> capture =  new Capture<>();

        // Same capture, on the unchecked synchronous queue, returning the raw value, which may be
        // null.
        final SCRATCHObservableToken subscription = observable.subscribe(capture, SCRATCHSerialQueue.uncheckedSynchronousQueue);
        subscription.cancel();
        return capture.value.get();
    }

    private static class Capture<T> implements SCRATCHObservableCallback<T> {

        /**
         * Holds only the last event received, because each new event overwrites the previous one.
         */
        private final AtomicReference<T> value;

        Capture() {
            this.value = new AtomicReference<>();
        }

        @Override
        public void onEvent(SCRATCHObservableToken observableToken, T event) {
            value.set(event);
        }
    }
}
