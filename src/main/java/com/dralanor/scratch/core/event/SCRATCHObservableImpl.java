/*
 * Implements a hot observable: notifyEvent pushes a value to every registered subscription token,
 * and dispatchOnCompleted or dispatchOnError ends the stream once, after which further
 * notifications or completions throw. Subscribing creates a TokenImpl bound to a serial dispatch
 * queue. Its queued onSubscribe task runs the callback's onSubscribe, then PostSubscriptionTask
 * registers the token under the registry lock, replays the stored last result if enabled, and
 * either delivers an existing completion or tells the weak subscription listener about the new
 * subscriber. Cancelling a token queues its removal and reports the last unsubscribe when the
 * registry becomes empty.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SCRATCHObservableImpl<T> extends SCRATCHBaseObservable<T> implements SCRATCHDebugId {

    /**
     * Value replayed to new subscribers; null counts as no value, so a stored null is never
     * replayed.
     */
    private final AtomicReference<T> lastResult = new AtomicReference<T>();
    /**
     * Set at most once, through compareAndSet in setCompletion; once non-null, notifyEvent and any
     * further completion throw.
     */
    protected final AtomicReference<SCRATCHCompletion<T>> completion = new AtomicReference<SCRATCHCompletion<T>>();

    private ObservableDescriber additionalDescriber;
    /**
     * When true, notifyEvent hands each value over to be stored in lastResult, and every new token
     * is queued that value after it subscribes.
     */
    private final boolean dispatchLastResultOnSubscribe;
    /**
     * Guards the one-time onSubscribed call used when onSubscribeOnce is set; reset whenever a new
     * subscription listener is installed.
     */
    private transient volatile boolean didNotifyOnSubscribe = false;

    /**
     * Held weakly, so the observable does not keep its subscription listener alive; callers must
     * keep their own strong reference to it.
     */
    private transient volatile SCRATCHWeakReference<SCRATCHObservableSubscriptionListener<T>> weakSubscriptionListener;
    private transient volatile boolean onSubscribeOnce = false;
    /**
     * Tokens with the serial queues they were added with; transient, so it is rebuilt by
     * initializeTransients.
     */
    private transient SCRATCHRegisteredListeners<TokenImpl<T>> registeredListeners;

    /**
     * Every other constructor delegates here; the transient registry and weak reference are built
     * here and again in readObject, since deserialization skips transient fields.
     */
    public SCRATCHObservableImpl(final boolean dispatchLastResultOnSubscribe, SCRATCHDispatchQueue defaultDispatchQueue, T lastResult) {
        super(defaultDispatchQueue);
        this.dispatchLastResultOnSubscribe = dispatchLastResultOnSubscribe;
        this.lastResult.set(lastResult);

        initializeTransients();
        resetWeakSubscriptionListener();
    }

    public SCRATCHObservableImpl(final boolean dispatchLastResultOnSubscribe) {
        this(dispatchLastResultOnSubscribe, null, null);
    }

    public SCRATCHObservableImpl(final boolean dispatchLastResultOnSubscribe, T initialState) {
        this(dispatchLastResultOnSubscribe, null, initialState);
    }

    public SCRATCHObservableImpl(final boolean dispatchLastResultOnSubscribe, SCRATCHDispatchQueue defaultDispatchQueue) {
        this(dispatchLastResultOnSubscribe, defaultDispatchQueue, null);
    }

    public static <T> SCRATCHObservableImpl<T> createSCRATCHObservableImpl(boolean dispatchLastResultOnSubscribe, T initialValue) {
        return new SCRATCHObservableImpl<T>(dispatchLastResultOnSubscribe, initialValue);
    }

    /**
     * Java serialization hook: restores the non-transient fields, rebuilds the transient ones,
     * then lets subclasses react through didReadObject.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        initializeTransients();
        didReadObject();
    }

    protected void initializeTransients() {
        registeredListeners = new SCRATCHRegisteredListeners<TokenImpl<T>>();
        // by "initializing" it to null, we set the correct parameterized type
        weakSubscriptionListener = new SCRATCHWeakReference<SCRATCHObservableSubscriptionListener<T>>(null);
    }

    /**
     * Plain event: listeners stay attached after delivery.
     */
    public void notifyEvent(final T data) {
        notifyEvent(data, false);
    }

    /**
     * @deprecated Use this internally only if you don't want your observable to stay in memory after all listeners have been removed.
     *             If it's used internally, suffix it with @SuppressWarnings("deprecation")
     */
    @Deprecated
    public void notifyFinalEvent(final T data) {
        notifyEvent(data, true);
    }

    /**
     * Throws once completion is set, so events can never follow onCompleted or onError;
     * detachListeners is passed on to the registry with the notification.
     */
    private void notifyEvent(final T data, final boolean detachListeners) {
        if (completion.get() != null) {
            throw new SCRATCHAlreadyCompletedException(String.format("Unable to notify an observable because it is already completed.%n"
                    + "Previous completion Status: %s", completion.get()));
        }

        // Only in replay mode is the new value handed over with the lastResult reference;
        // otherwise this method leaves lastResult untouched.
        if (dispatchLastResultOnSubscribe) {
            registeredListeners.notifyAllListenersAndSetLastResult(new NotifyAllListenersCallback<T>(data),
                    detachListeners,
                    lastResult,
                    data);
        } else {
            registeredListeners.notifyAllListeners(new NotifyAllListenersCallback<T>(data), detachListeners);
        }
    }

    /**
     * setCompletion runs first and throws on a second completion, so listeners are never told
     * twice; each token then queues its own onCompleted.
     */
    public void dispatchOnCompleted() {
        setCompletion(new SCRATCHCompletionCompleted<T>());
        registeredListeners.notifyAllListeners(new CallbackGeneratorOnCompleted<T>());
    }

    /**
     * Same order as dispatchOnCompleted: the error is recorded first so late subscribers receive
     * it through PostSubscriptionTask.
     */
    public void dispatchOnError(SCRATCHOperationError error) {
        setCompletion(new SCRATCHCompletionError<T>(error));
        registeredListeners.notifyAllListeners(new CallbackGeneratorOnError<T>(error));
    }

    /**
     * compareAndSet from null makes the first completion win; for example dispatchOnCompleted
     * followed by dispatchOnError keeps "completed" and the error call throws.
     */
    private void setCompletion(SCRATCHCompletion<T> newCompletion) {
        if (!completion.compareAndSet(null, newCompletion)) {
            throw new SCRATCHAlreadyCompletedException(String.format("Unable to complete an observable because it is already completed.%n"
                    + "Previous completion Status: %s", completion.get()));
        }
    }

    /**
     * Skips the notification when data equals the stored value, with null equal to null.
     * lastResult only tracks notifications in replay mode, so otherwise the comparison is against
     * the initial value, or null after a clear.
     */
    public void notifyEventIfChanged(T data) {
        boolean isValueEqual;
        synchronized (this) {
            isValueEqual = SCRATCHObjectUtils.nullSafeObjectEquals(lastResult.get(), data);
        }
        if (!isValueEqual) {
            notifyEvent(data);
        }
    }

    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
        return subscribe(callback, this.defaultDispatchQueue);
    }

    @Override
    @Deprecated
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue dispatchQueue) {
        Validate.notNull(callback, "callback cannot be null");

        SCRATCHObservableCallbackWithLifecycle<T> callbackWithLifecycle = SCRATCHObservable.asCallbackWithLifecycle(callback);
        // A null queue falls back to the observable's default queue.
        SCRATCHDispatchQueue resultingDispatchQueue = dispatchQueue != null ? dispatchQueue : defaultDispatchQueue;

        // The dispatch queue is wrapped in a serial queue, to make sure the "onSubscribe", "onEvent"
        // and "onCompleted" callbacks are called in the right order.
        resultingDispatchQueue = SCRATCHSerialQueue.wrapDispatchQueueIfNotSerialUnchecked(resultingDispatchQueue);

        final TokenImpl<T> token = new TokenImpl<T>(callbackWithLifecycle, this, resultingDispatchQueue);

        // Done synchronously, just after the token is created, so no event is dispatched using the token before it is decorated.
        if (callback instanceof SCRATCHObservableSubscriptionTokenDecorator) {
            SCRATCHObservableSubscriptionTokenDecorator<T> tokenDecorator = (SCRATCHObservableSubscriptionTokenDecorator) callback;
            tokenDecorator.decorateSubscriptionTokenSynchronous(token);
        }

        // Runs on the token's queue only after the callback's onSubscribe, so registration,
        // last-result replay and completion delivery all follow onSubscribe for this subscriber.
        final PostSubscriptionTask<T> postSubscriptionTask = new PostSubscriptionTask<T>(this, token, resultingDispatchQueue);
        token.onSubscribe(postSubscriptionTask);

        return token;
    }

    /**
     * The replay is queued on the token's serial queue instead of called directly, keeping it in
     * order with that token's other callbacks.
     */
    private void dispatchLastResultOnSubscription(final TokenImpl<T> token, T lastEvent) {
        if (dispatchLastResultOnSubscribe && lastEvent != null) {
            token.dispatchLastResult(lastEvent);
        }
    }

    /**
     * Prefer {@link #cleanupSubscriptions()} if you are simply copying or moving the state of this observable to another observable (by keeping a reference to it).
     */
    @Override
    public void cleanup() {
        // Unlike cleanupSubscriptions, also drops the stored value, so later subscribers get no
        // replay.
        lastResult.set(null);
        cleanupSubscriptions();
    }

    /**
     * To be used instead of {@link #cleanup()} if you are simply copying or moving the state of this observable elsewhere (by keeping a reference to it).
     * <p/>
     * Prefer this method if you are simply copying or moving the state of this observable to another observable (by keeping a reference to it).
     */
    public void cleanupSubscriptions() {
        // Tokens are dropped from the registry directly rather than through their cancel path.
        registeredListeners.clear();
        // Installs a null listener, which also resets onSubscribeOnce to false and re-arms
        // didNotifyOnSubscribe.
        resetWeakSubscriptionListener();
    }

    /**
     * wasEmpty tells the listener whether this subscriber was the first in the registry; if the
     * weakly held listener is gone, nothing happens.
     */
    protected void notifySubscriptionListener(boolean wasEmpty) {
        final SCRATCHObservableSubscriptionListener<T> subscriptionListener = weakSubscriptionListener.get();
        if (subscriptionListener != null) {
            subscriptionListener.onSubscribed(SCRATCHObservableImpl.this, wasEmpty);
        }
    }

    public T getLastResult() {
        return lastResult.get();
    }

    public void invalidateLastResult() {
        lastResult.set(null);
    }

    /**
     * This method sets a {@link SCRATCHObservableSubscriptionListener} to be notified of the first subscriber and last unsubscriber.
     * <p/>
     * Note well this is different from the act of subscribing to the observable with a {@link SCRATCHObservableCallback}.
     *
     * @param subscriptionListener will get notified when the Observable "starts" and "ends". Can be null.
     * @see {@link #setWeakSubscriptionListener(SCRATCHObservableSubscriptionListener, boolean)} that will setup the {@link SCRATCHObservableSubscriptionListener#onSubscribed(SCRATCHObservable, boolean)} to be only called once after subscriptions,
     * for compatibility reasons.
     */
    public void setWeakSubscriptionListener(SCRATCHObservableSubscriptionListener<T> subscriptionListener) {
        setWeakSubscriptionListener(subscriptionListener, false);
    }

    /**
     * This method sets a {@link SCRATCHObservableSubscriptionListener} to be notified of the first subscriber and last unsubscriber.
     * <p/>
     * Note well this is different from the act of subscribing to the observable with a {@link SCRATCHObservableCallback}.
     *
     * @param subscriptionListener will get notified when the Observable "start" and "end". Can be null. Later calls will override this setter. Be aware that the listener does not belong to you and should be treated a a {@link WeakReference}.
     * @param onSubscribeOnce true if you only want to call {@link SCRATCHObservableSubscriptionListener#onSubscribed(SCRATCHObservable, boolean)} once, for compatibility.
     */
    public void setWeakSubscriptionListener(SCRATCHObservableSubscriptionListener<T> subscriptionListener, boolean onSubscribeOnce) {
        // Each call replaces the previous listener and re-arms the one-time onSubscribed call, so
        // with onSubscribeOnce the new listener still gets its own first call.
        this.onSubscribeOnce = onSubscribeOnce;
        weakSubscriptionListener = new SCRATCHWeakReference<SCRATCHObservableSubscriptionListener<T>>(subscriptionListener);
        didNotifyOnSubscribe = false;
    }

    private void resetWeakSubscriptionListener() {
        setWeakSubscriptionListener(null);
    }

    /**
     * Called from OnCancelQueueTask when a removal leaves the registry empty.
     */
    protected void notifySubscriptionListenerOnLastUnSubscribe() {
        final SCRATCHObservableSubscriptionListener<T> subscriptionListener = weakSubscriptionListener.get();
        if (subscriptionListener != null) {
            subscriptionListener.onLastSubscriberUnSubscribe(SCRATCHObservableImpl.this);
        }
    }

    public void clearLastResult() { lastResult.set(null); }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs only when the static flag is set and listeners are still registered;
            // super.finalize sits in finally so it runs even if notifying throws.
            if (VALIDATE_NO_REGISTERED_LISTENERS_IN_FINALIZE && !registeredListeners.isEmpty()) {
                registeredListeners.notifyAllListeners(
                        new NotifyAllListenersCallback("Releasing an observable while having attached registered listeners. "
                                + "This object is the wrong type and this is the intended behaviour."));
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode json) {
        // lastResult and completion are written through AtomicReference.toString, which renders
        // the held value, or "null" when unset.
        json.set("name", getName());
        json.set("lastResult", lastResult.toString());
        json.set("completion", completion.toString());
        json.set("subscriptionCount", Integer.valueOf(registeredListeners.size()));
        // Read into a local so a concurrent setAdditionalDescriber cannot swap it between the null
        // check and the call.
        ObservableDescriber additionalDescriber = this.additionalDescriber;
        if (additionalDescriber != null) {
            SCRATCHMutableJsonNode detailsNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            additionalDescriber.doDescribe(detailsNode);
            json.set("details", detailsNode);
        }
    }

    /**
     * Number of registered tokens, the same figure doDescribe reports as subscriptionCount.
     */
    int subscriptionCount() {
        return registeredListeners.size();
    }

    @Override
    public String getDebugId() {
        StringBuilder sb = new StringBuilder();
        sb.append("Observable.Listeners");
        sb.append(": ");
        sb.append(registeredListeners.getDebugId());
        return sb.toString();
    }

    /**
     * Subclass hook, called at the end of readObject after the transient fields are rebuilt.
     */
    protected void didReadObject() {
        // nothing yet
    }

    /**
     * Stored completion; dispatchTo delivers it to a token that subscribes after the stream has
     * ended.
     */
    protected interface SCRATCHCompletion<T> {
        void dispatchTo(TokenImpl<T> token);
    }

    /**
     * Subscription handle: it holds its observable weakly, so an outstanding token does not keep
     * it alive, and routes its lifecycle callbacks through one serial dispatch queue. The callback
     * field is nulled after completion, error or cancel so the callback can be collected.
     */
    protected static class TokenImpl<T> implements SCRATCHObservableToken, SCRATCHCancelableCleanable, SCRATCHDebugId {

        private final AtomicBoolean isCancelled = new AtomicBoolean(false);
        /**
         * Set when an event, completion or error reaches this token; the queued last-result replay
         * checks it, so it never delivers an older value after a newer one.
         */
        private final AtomicBoolean wasLastResultDispatched = new AtomicBoolean(false);

        private final SCRATCHWeakReference<SCRATCHObservableImpl<T>> weakParent;
        private volatile SCRATCHObservableCallbackWithLifecycle<T> callback;
        private final SCRATCHDispatchQueue dispatchQueue;

        TokenImpl(SCRATCHObservableCallbackWithLifecycle<T> callback, SCRATCHObservableImpl<T> parent, SCRATCHDispatchQueue dispatchQueue) {
            this.weakParent = new SCRATCHWeakReference<SCRATCHObservableImpl<T>>(parent);
            this.callback = callback;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public boolean isCancelled() {
            return isCancelled.get();
        }

        @Override
        public void cancel() {
            // compareAndSet makes cancel idempotent: only the first call queues removal from the
            // parent registry.
            if (isCancelled.compareAndSet(false, true)) {
                dispatchQueue.add(new OnCancelQueueTask<T>(this));
            }
        }

        @Override
        public boolean isReadyToClean() {
            // A cancelled token is the only kind the registry may drop.
            return isCancelled.get();
        }

        /**
         * Queued rather than run inline, so onSubscribe precedes later callbacks on the same
         * serial queue; if the callback is already null, nothing is queued and the token is never
         * registered.
         */
        public void onSubscribe(Runnable postSubscriptionTask) {
            final SCRATCHObservableCallbackWithLifecycle<T> callback = this.callback;
            if (callback != null) {
                dispatchQueue.add(new OnSubscribeQueueTask<T>(callback, this, postSubscriptionTask));
            }
        }

        public void dispatchLastResult(T data) {
            dispatchQueue.add(new DispatchLastResultOnSubscribeQueueTask<T>(this, data));
        }

        /**
         * Events after cancel are dropped; the flag is set before onEvent so any still-queued
         * last-result replay for this token is skipped.
         */
        private void executeCallbackForListener(T data) {
            if (!isCancelled()) {
                wasLastResultDispatched.set(true);
                final SCRATCHObservableCallback<T> callback = this.callback;
                if (callback != null) {
                    callback.onEvent(this, data);
                }
            }
        }

        /**
         * Queued, not called inline, so onCompleted arrives after anything already queued for this
         * token.
         */
        private void executeOnCompleted() {
            final SCRATCHObservableCallbackWithLifecycle<T> callback = this.callback;
            if (callback != null) {
                dispatchQueue.add(new OnCompletedSubscriptionQueueTask<T>(callback, this));
            }
        }

        private void executeOnError(SCRATCHOperationError error) {
            final SCRATCHObservableCallbackWithLifecycle<T> callback = this.callback;
            if (callback != null) {
                dispatchQueue.add(new OnErrorSubscriptionQueueTask<T>(callback, this, error));
            }
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(callback);
        }

        private static class OnSubscribeQueueTask<T> implements SCRATCHNormalQueueTask {

            private final SCRATCHObservableCallbackWithLifecycle<T> callback;
            private final TokenImpl<T> subscriptionToken;
            private final Runnable postSubscriptionTask;

            public OnSubscribeQueueTask(SCRATCHObservableCallbackWithLifecycle<T> callback, TokenImpl<T> subscriptionToken, Runnable postSubscriptionTask) {
                this.callback = callback;
                this.subscriptionToken = subscriptionToken;
                this.postSubscriptionTask = postSubscriptionTask;
            }

            @Override
            public void run() {
                // Cancellation is checked again after onSubscribe because the callback may cancel
                // from inside it; then the token is never registered.
                if (!subscriptionToken.isCancelled()) {
                    callback.onSubscribe(subscriptionToken);
                    // Fetch the latest event
                    if (!subscriptionToken.isCancelled()) {
                        postSubscriptionTask.run();
                    }
                }
            }

            @Override
            public String getDebugId() {
                return "OnSubscribeQueueTask@" + SCRATCHDebug.getDebugId(callback);
            }
        }

        private static class OnErrorSubscriptionQueueTask<T> implements SCRATCHNormalQueueTask {

            private final SCRATCHObservableCallbackWithLifecycle<T> callback;
            private final TokenImpl<T> subscriptionToken;
            private final SCRATCHOperationError error;

            public OnErrorSubscriptionQueueTask(SCRATCHObservableCallbackWithLifecycle<T> callback, TokenImpl<T> subscriptionToken, SCRATCHOperationError error) {
                this.callback = callback;
                this.subscriptionToken = subscriptionToken;
                this.error = error;
            }

            @Override
            public void run() {
                // Terminal: the token cancels itself after onError, which queues its removal from
                // the parent.
                if (!subscriptionToken.isCancelled()) {
                    subscriptionToken.wasLastResultDispatched.set(true);
                    callback.onError(error);
                    subscriptionToken.cancel();
                }
                // facilitate GC
                subscriptionToken.callback = null;
            }
        }

        private static class OnCompletedSubscriptionQueueTask<T> implements SCRATCHNormalQueueTask {

            private final SCRATCHObservableCallbackWithLifecycle<T> callback;
            private final TokenImpl<T> subscriptionToken;

            public OnCompletedSubscriptionQueueTask(SCRATCHObservableCallbackWithLifecycle<T> callback, TokenImpl<T> subscriptionToken) {
                this.callback = callback;
                this.subscriptionToken = subscriptionToken;
            }

            @Override
            public void run() {
                // Terminal like onError: the token cancels itself after onCompleted.
                if (!subscriptionToken.isCancelled()) {
                    subscriptionToken.wasLastResultDispatched.set(true);
                    callback.onCompleted();
                    subscriptionToken.cancel();
                }
                // facilitate GC
                subscriptionToken.callback = null;
            }
        }

        private static class OnCancelQueueTask<T> implements SCRATCHNormalQueueTask {

            private final TokenImpl<T> subscriptionToken;

            public OnCancelQueueTask(TokenImpl<T> subscriptionToken) {
                this.subscriptionToken = subscriptionToken;
            }

            @Override
            public void run() {
                // The parent may already have been collected, since the token holds it only
                // weakly.
                final SCRATCHObservableImpl<T> parent = subscriptionToken.weakParent.get();
                if (parent != null) {
                    // Comparing emptiness before and after removal fires the last-unsubscribe call
                    // only on a change from one or more tokens to none; for example removing an
                    // unregistered token from an empty registry fires nothing.
                    boolean wasEmpty = parent.registeredListeners.isEmpty();
                    parent.registeredListeners.remove(subscriptionToken);

                    if (!wasEmpty && parent.registeredListeners.isEmpty()) {
                        parent.notifySubscriptionListenerOnLastUnSubscribe();
                    }
                }
                // facilitate GC
                subscriptionToken.callback = null;
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(subscriptionToken);
            }
        }

        /**
         * Dispatch last result carefully on subscription: only once, and in sequence with the other events of the token.
         */
        private static class DispatchLastResultOnSubscribeQueueTask<T> implements SCRATCHNormalQueueTask {

            private final TokenImpl<T> subscriptionToken;
            private final T lastResultEventData;

            public DispatchLastResultOnSubscribeQueueTask(TokenImpl<T> subscriptionToken, T lastResultEventData) {
                this.subscriptionToken = subscriptionToken;
                this.lastResultEventData = lastResultEventData;
            }

            @Override
            public void run() {
                // Skipped if an event was already dispatched to this token, so the last result never arrives after a newer event.
                if (!subscriptionToken.isCancelled() && !subscriptionToken.wasLastResultDispatched.get()) {
                    subscriptionToken.executeCallbackForListener(lastResultEventData);
                }
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(subscriptionToken);
            }
        }
    }

    /**
     * Completion marker; a token that subscribes after dispatchOnCompleted gets onCompleted
     * through it.
     */
    private static class SCRATCHCompletionCompleted<T> implements SCRATCHCompletion<T> {
        @Override
        public void dispatchTo(TokenImpl<T> token) {
            token.executeOnCompleted();
        }

        @Override
        public String toString() {
            return "completed";
        }
    }

    /**
     * Error marker; a late subscriber gets onError with the same error, and toString shows the
     * error in descriptions.
     */
    private static class SCRATCHCompletionError<T> implements SCRATCHCompletion<T> {
        private final SCRATCHOperationError error;

        private SCRATCHCompletionError(SCRATCHOperationError error) {
            this.error = error;
        }

        @Override
        public void dispatchTo(TokenImpl<T> token) {
            token.executeOnError(error);
        }

        @Override
        public String toString() {
            return error.toString();
        }
    }

    /**
     * Runs on the token's serial queue right after the callback's onSubscribe, finishing the
     * subscription.
     */
    private static class PostSubscriptionTask<T> implements Runnable {

        private final SCRATCHObservableImpl<T> parent;
        private final TokenImpl<T> token;
        private final SCRATCHDispatchQueue serialDispatchQueue;

        public PostSubscriptionTask(SCRATCHObservableImpl<T> parent, TokenImpl<T> token, SCRATCHDispatchQueue serialDispatchQueue) {
            this.parent = parent;
            this.token = token;
            this.serialDispatchQueue = serialDispatchQueue;
        }

        @Override
        public void run() {
            SCRATCHCompletion<T> completion;
            T lastEvent;
            boolean wasEmpty = false;
            synchronized (parent.registeredListeners) {
                // to prevent a race condition here... we are doing this inside this lock to make sure subscriptions are in order.
                completion = parent.completion.get();
                // After completion the token is not registered; it receives the stored completion
                // below instead.
                if (completion == null) {
                    // Captured before adding, so wasEmpty is true only for the subscriber that
                    // takes the registry from empty to one.
                    wasEmpty = parent.registeredListeners.isEmpty();
                    parent.registeredListeners.add(token, serialDispatchQueue);
                }
                lastEvent = parent.lastResult.get();
            }

            // The lastEvent is sent here (and on the dispatch queue) so it's ALWAYS the last and not any future event.
            parent.dispatchLastResultOnSubscription(token, lastEvent);
            if (completion != null) {
                //If we got this far, we have to dispatch completion in any case.
                completion.dispatchTo(token);
            } else if (parent.onSubscribeOnce) {
                // Synchronize the block that is doing 'double-lock checking'
                if (!parent.didNotifyOnSubscribe) {
                    boolean shouldNotifyOnSubscribe = false;
                    synchronized (parent) {
                        // Re-checked under the parent's lock so that, with concurrent
                        // subscriptions, only one thread sets the flag and calls onSubscribed; the
                        // call itself happens outside the lock.
                        if (!parent.didNotifyOnSubscribe) {
                            shouldNotifyOnSubscribe = true;
                            parent.didNotifyOnSubscribe = true;
                        }
                    }

                    if (shouldNotifyOnSubscribe) {
                        parent.notifySubscriptionListener(wasEmpty);
                    }
                }
            } else {
                // Without onSubscribeOnce, the listener hears of every subscription, with wasEmpty
                // marking the first.
                parent.notifySubscriptionListener(wasEmpty);
            }
        }
    }

    /**
     * Carries one event value to each token through the token's cancel-aware path.
     */
    private static class NotifyAllListenersCallback<T> implements SCRATCHRegisteredListeners.CallbackGenerator<TokenImpl<T>> {

        private final T eventData;

        NotifyAllListenersCallback(T eventData) {
            this.eventData = eventData;
        }

        @Override
        public void executeCallbackForListener(TokenImpl<T> listenerData) {
            listenerData.executeCallbackForListener(this.eventData);
        }
    }

    private static class CallbackGeneratorOnCompleted<T> implements SCRATCHRegisteredListeners.CallbackGenerator<TokenImpl<T>> {
        @Override
        public void executeCallbackForListener(TokenImpl<T> tSubscriptionToken) {
            tSubscriptionToken.executeOnCompleted();
        }
    }

    private static class CallbackGeneratorOnError<T> implements SCRATCHRegisteredListeners.CallbackGenerator<TokenImpl<T>> {
        private final SCRATCHOperationError error;

        private CallbackGeneratorOnError(SCRATCHOperationError error) {
            this.error = error;
        }

        @Override
        public void executeCallbackForListener(TokenImpl<T> tSubscriptionToken) {
            tSubscriptionToken.executeOnError(error);
        }
    }
    /**
     * Static switch read by finalize; false by default, so the check there stays off unless a
     * caller sets it.
     */
    public static boolean VALIDATE_NO_REGISTERED_LISTENERS_IN_FINALIZE;

    /**
     * Adds details to the description of an Observable.
     */
    public interface ObservableDescriber {
        void doDescribe(SCRATCHMutableJsonNode json);
    }

    /**
     * Optional extra section written under "details" by doDescribe; null leaves it out.
     */
    public void setAdditionalDescriber(ObservableDescriber additionalDescriber) {
        this.additionalDescriber = additionalDescriber;
    }
}
