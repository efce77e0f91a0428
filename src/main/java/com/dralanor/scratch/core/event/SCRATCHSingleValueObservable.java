package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers one fixed value and then completion to each subscriber. Each subscription gets its own
 * token, so cancelling one leaves the others untouched.
 */
public class SCRATCHSingleValueObservable<T> extends SCRATCHObservable.SCRATCHSingle<T> {
    /** You can safely use an instance of this object directly for your own checking by using ==
     *  or referencing it directly without memory penalty.
     */
    public static final SCRATCHObservable.SCRATCHSingle<Boolean> TRUE = SCRATCHSingleValueObservable.from(true);

    /** You can safely use an instance of this object directly for your own checking by using ==
     *  or referencing it directly without memory penalty.
     */
    public static final SCRATCHObservable.SCRATCHSingle<Boolean> FALSE = SCRATCHSingleValueObservable.from(false);

    /** Use that instance if you do not have any data to share but still want to emit an event.
     *  You can safely use an instance of this object directly for your own checking by using ==
     *  or referencing it directly without memory penalty.
     */
    public static final SCRATCHObservable.SCRATCHSingle<String> EMPTY_STRING = SCRATCHSingleValueObservable.from("");

    /** Use that instance if you do not have any data to share but still want to emit an event.
     *  You can safely use an instance of this object directly for your own checking by using ==
     *  or referencing it directly without memory penalty.
     */
    public static final SCRATCHObservable.SCRATCHSingle<SCRATCHNoContent> NO_CONTENT = SCRATCHSingleValueObservable.from(SCRATCHNoContent.sharedInstance());

    private final T value;

    public SCRATCHSingleValueObservable(T value) {
        super(null);
        // A null value is delivered as is: a resolved promise may carry an empty result.
        this.value = value;
    }

    public static <T> SCRATCHSingleValueObservable<T> from(T value) {
        return new SCRATCHSingleValueObservable<>(value);
    }

    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
        return subscribe(callback, defaultDispatchQueue);
    }

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue callbackDispatchQueue) {
        Validate.notNull(callback, "callback cannot be null");
        if (callbackDispatchQueue == null) {
            callbackDispatchQueue = defaultDispatchQueue;
        }
        SCRATCHObservableToken token = new SingleValueObservableToken();
        // The decorator receives the token before the task is queued, so it can cancel before
        // delivery. onEvent and onCompleted are then skipped.
        if (callback instanceof SCRATCHObservableSubscriptionTokenDecorator) {
            SCRATCHObservableSubscriptionTokenDecorator decorator = (SCRATCHObservableSubscriptionTokenDecorator) callback;
            decorator.decorateSubscriptionTokenSynchronous(token);
        }

        // Delivery always goes through the queue. On an asynchronous queue, subscribe returns
        // before any callback has run.
        callbackDispatchQueue.add(new CallbackOnEventQueueTask<T>(SCRATCHObservable.asCallbackWithLifecycle(callback), value, (SingleValueObservableToken)token));

        return token;
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode description) {
        description.set("name", getName());
        description.set("value", String.valueOf(value));
    }

    @Override
    public void cleanup() {

    }

    private static class SingleValueObservableToken implements SCRATCHObservableToken, SCRATCHCancelableCleanable {
        private final AtomicBoolean isCancelled = new AtomicBoolean();

        @Override
        public boolean isCancelled() {
            return isCancelled.get();
        }

        @Override
        public void cancel() {
            isCancelled.set(true);
        }

        /**
         * Once cancelled, the token can be dropped by a subscription manager's cleanup().
         */
        @Override
        public boolean isReadyToClean() {
            return isCancelled.get();
        }
    }

    private static class CallbackOnEventQueueTask<T> implements SCRATCHNormalQueueTask {
        private final SCRATCHObservableCallbackWithLifecycle<T> callback;
        private final T value;
        private final SingleValueObservableToken token;

        CallbackOnEventQueueTask(SCRATCHObservableCallbackWithLifecycle<T> callback, T value, SingleValueObservableToken token) {
            this.callback = callback;
            this.value = value;
            this.token = token;
        }

        @Override
        public void run() {
            // onSubscribe always runs. The token is rechecked before each later step, so
            // cancelling in onSubscribe or onEvent stops what remains.
            callback.onSubscribe(token);
            if (!token.isCancelled()) {
                callback.onEvent(token, value);
            }
            if (!token.isCancelled()) {
                callback.onCompleted();
            }
        }
    }
}
