package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/**
 * Utility class that is forwarding all event from the source observable
 * to the destination observable.
 *
 * The subscription manager of the observable is not transferred so unsubscribing
 * from the source will not cancel the subscription from the destination.
 */
public final class SCRATCHObservableForwarder {

    /**
     * Forwards events only. Completion and errors of the source are not passed on, so the
     * destination stays open.
     */
    public static <T> void forward(SCRATCHObservable<T> source, SCRATCHObservableImpl<T> destination, SCRATCHSubscriptionManager pinnedSubscriptionManager) {
        // The callback is tied to the pinned manager. Its lifetime follows that manager, not any
        // subscription made on the destination.
        source.subscribe(new SourceCallback<T>(pinnedSubscriptionManager, destination));
    }

    /**
     * Mimics {@link #forward(SCRATCHObservable, SCRATCHObservableImpl, SCRATCHSubscriptionManager)} but will complete once the
     * source observable completes.
     *
     * If the source observable errors, the error is dispatched to the destination as well.
     */
    public static <T> void forwardWithCompletion(SCRATCHObservable<T> source, SCRATCHObservableImpl<T> destination, SCRATCHSubscriptionManager pinnedSubscriptionManager) {
        source.subscribe(new SourceCallback<T>(pinnedSubscriptionManager, destination, true));
    }

    private static class SourceCallback<T> extends SCRATCHBaseObservableCallback<T> implements SCRATCHDebugId {
        private final SCRATCHObservableImpl<T> destination;
        /**
         * Gates error forwarding as well as completion. Without it, both are swallowed.
         */
        private final boolean dispatchOnCompleted;

        SourceCallback(SCRATCHSubscriptionManager pinnedSubscriptionManager, SCRATCHObservableImpl<T> destination) {
            this(pinnedSubscriptionManager, destination, false);
        }

        SourceCallback(SCRATCHSubscriptionManager pinnedSubscriptionManager, SCRATCHObservableImpl<T> destination, boolean dispatchOnCompleted) {
            super(pinnedSubscriptionManager);
            this.destination = destination;
            this.dispatchOnCompleted = dispatchOnCompleted;
        }

        @Override
        public void onEvent(T value) {
            destination.notifyEvent(value);
        }

        @Override
        public void onCompleted() {
            // Without the flag, completion of the source is ignored and the destination keeps
            // accepting events.
            if (dispatchOnCompleted) {
                destination.dispatchOnCompleted();
            }
        }

        @Override
        public void onError(SCRATCHOperationError error) {
            // Errors are forwarded only in forwardWithCompletion mode. Plain forward drops them.
            if (dispatchOnCompleted) {
                destination.dispatchOnError(error);
            }
        }

        @Override
        public String getDebugId() {
            // Names the destination so the subscription can be traced back to it in debug output.
            return "SCRATCHObservableForwarder->" + SCRATCHDebug.getDebugId(destination);
        }
    }
}
