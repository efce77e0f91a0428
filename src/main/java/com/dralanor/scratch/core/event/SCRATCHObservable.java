package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHDefaultConfigurator;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHTimeUnitUtil;
import com.dralanor.scratch.core.debug.SCRATCHCallStackEntry;
import com.dralanor.scratch.core.debug.SCRATCHCallStackService;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.transformer.SCRATCHShareOperatorTransformer;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.SCRATCHTimeoutError;
import com.dralanor.scratch.core.timer.SCRATCHMockTimer;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SCRATCHObservable<T> implements Serializable {

    /**
     * Returns the shared configuration, running the default configurator on first use when none
     * has been installed; that configurator is expected to call Configuration.initialize, and the
     * notNull check fails fast if it did not. Operators such as Debounce, Sample, Timeout and
     * Buffer read their timer factory or date provider from it in their constructors, so
     * installing a different configuration later does not change operators that were already
     * built.
     */
    private static Configuration configuration() {
        if (Configuration.sharedInstance == null) {
            SCRATCHDefaultConfigurator.apply();
            Validate.notNull(Configuration.sharedInstance);
        }

        return Configuration.sharedInstance;
    }

    /**
     * Immutable bundle of the services the operators depend on; the static sharedInstance is the
     * value configuration() hands out, and it stays null until initialize runs.
     */
    public static class Configuration {
        static Configuration sharedInstance;
        public final SCRATCHShareOperatorTransformer<?> shareTransformer;
        public final SCRATCHJsonFactory jsonFactory;
        public final SCRATCHTimerFactory timerFactory;
        public final SCRATCHDateProvider dateProvider;
        public final SCRATCHCallStackService callStackService;

        public Configuration(SCRATCHShareOperatorTransformer<?> shareTransformer, SCRATCHJsonFactory jsonFactory, SCRATCHTimerFactory timerFactory, SCRATCHDateProvider dateProvider, SCRATCHCallStackService callStackService) {
            this.shareTransformer = shareTransformer;
            this.jsonFactory = jsonFactory;
            this.timerFactory = timerFactory;
            this.dateProvider = dateProvider;
            this.callStackService = callStackService;
        }

        /**
         * Each call builds a new instance and replaces the shared one, so the last call wins, and
         * the new instance is also returned to the caller.
         */
        public static Configuration initialize(SCRATCHShareOperatorTransformer<?> shareTransformer, SCRATCHJsonFactory jsonFactory, SCRATCHTimerFactory timerFactory, SCRATCHDateProvider dateProvider, SCRATCHCallStackService callStackService) {
            sharedInstance = new Configuration(shareTransformer, jsonFactory, timerFactory, dateProvider, callStackService);
            return sharedInstance;
        }
    }

    /**
     * Gives every subscription path a callback with the full lifecycle: a callback that already
     * has it is returned as is, and a plain event callback is wrapped in
     * CallbackWithLifecycleAdapter, whose subscribe, completion and error hooks do nothing.
     */
    public static <T> SCRATCHObservableCallbackWithLifecycle<T> asCallbackWithLifecycle(final SCRATCHObservableCallback<T> callback) {
        if (callback instanceof SCRATCHObservableCallbackWithLifecycle) {
            return (SCRATCHObservableCallbackWithLifecycle<T>) callback;
        } else {
            return new CallbackWithLifecycleAdapter<T>(callback);
        }
    }

    public abstract SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback);

    /**
     * @deprecated use subscribe and cancel the subscription token when no more updates are needed
     */
    @Deprecated
    public abstract SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback);

    /**
     * @deprecated use subscribe providing a weak observer reference and cancel the subscription token when no more updates are needed
     */
    @Deprecated
    public abstract SCRATCHObservableToken subscribeWeak(final SCRATCHObservableCallback<T> callback);

    /**
     * Proxies forward this call to their upstream, so calling it on the last operator of a chain
     * reaches the source.
     */
    public abstract void cleanup();

    /**
     * @deprecated use the subscribe variant without the SCRATCHDispatchQueue
     */
    @Deprecated
    public abstract SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue);

    /**
     * @deprecated use the subscribe variant without the SCRATCHDispatchQueue
     */
    @Deprecated
    public abstract SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue);

    /**
     * @deprecated use the subscribe variant without the SCRATCHDispatchQueue
     */
    @Deprecated
    public abstract SCRATCHObservableToken subscribeWeak(final SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue);

    /**
     * Thrown by SingleEventCallbackValidator when a single-value stream breaks its contract; it is
     * unchecked, so it unwinds through whatever code dispatched the offending callback.
     */
    public static class SingleContractException extends RuntimeException {
        public SingleContractException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Enforces the single contract around a delegate: exactly one event followed by completion, or
     * an error with no event before it. callbackCount counts the events delivered; for example,
     * event x then completion passes, event x then event y throws on y, completion with no event
     * throws, and an error after x throws. The parent is held weakly and used only for log and
     * exception messages, while token decoration and the debug id are passed through to the
     * delegate.
     */
    private static class SingleEventCallbackValidator<T> implements SCRATCHObservableCallbackWithLifecycle<T>, SCRATCHObservableSubscriptionTokenDecorator<T>, SCRATCHDebugId {
        private final SCRATCHObservableCallback<T> delegate;
        private final SCRATCHWeakReference<SCRATCHObservable<T>> weakParent;
        private int callbackCount = 0;

        public SingleEventCallbackValidator(SCRATCHObservableCallback<T> delegate, SCRATCHObservable<T> parent) {
            this.delegate = delegate;
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, T data) {
            // A second event is logged and rejected before the delegate sees it, so the delegate
            // never receives more than one value through this validator.
            if (callbackCount > 0) {
                SCRATCHLogger.log(SCRATCHLogLevel.ERROR, "SingleObservable has already dispatched a value : " + Validate.notNull(weakParent.get()).describe().toString());
                throwSingleContractException("SingleObservable has already dispatched a value");
            }

            // Counted before delivery, so an event dispatched reentrantly from inside the delegate
            // is already treated as a second event.
            callbackCount++;

            delegate.onEvent(token, data);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            // Lifecycle hooks are forwarded only when the delegate supports them; a plain event
            // callback is not told about subscription.
            if (delegate instanceof SCRATCHObservableCallbackWithLifecycle) {
                ((SCRATCHObservableCallbackWithLifecycle) delegate).onSubscribe(token);
            }
        }

        @Override
        public void onCompleted() {
            // Completion is accepted only after the one event; completing without one throws
            // instead of forwarding.
            if (callbackCount == 0) {
                SCRATCHLogger.log(SCRATCHLogLevel.ERROR, "SingleObservable is completing without having dispatched a value: " + Validate.notNull(weakParent.get()).describe().toString());
                throwSingleContractException("SingleObservable is completing without having dispatched a value");
            }

            if (delegate instanceof SCRATCHObservableCallbackWithLifecycle) {
                ((SCRATCHObservableCallbackWithLifecycle) delegate).onCompleted();
            }
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            // An error is accepted only before any value; once a value has gone out, the stream
            // has to end with completion.
            if (callbackCount > 0) {
                SCRATCHLogger.log(SCRATCHLogLevel.ERROR, "SingleObservable is completing in error after having dispatched a value : " + e + " observable: " + Validate.notNull(weakParent.get()).describe().toString());
                throwSingleContractException("SingleObservable is completing in error after having dispatched a value");
            }

            if (delegate instanceof SCRATCHObservableCallbackWithLifecycle) {
                ((SCRATCHObservableCallbackWithLifecycle) delegate).onError(e);
            }
        }

        /**
         * Builds the message from the parent's description when it is still reachable, otherwise
         * appends null, and ends by throwing.
         */
        private void throwSingleContractException(String message) {
            SCRATCHObservable parent = weakParent.get();
            final String parentDescription = parent != null ? parent.describe().toString() : null;
            throw new SingleContractException(message + " parent observable: " + parentDescription);
        }

        @Override
        public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
            // Leaves token decoration to the delegate, so wrapping a decorating callback in the
            // validator does not hide its decoration.
            if (delegate instanceof SCRATCHObservableSubscriptionTokenDecorator) {
                return ((SCRATCHObservableSubscriptionTokenDecorator) delegate).decorateSubscriptionTokenSynchronous(decoratedToken);
            } else {
                return decoratedToken;
            }
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(delegate);
        }

    }

    /**
     * Holds the callback only through a weak reference, so the subscription alone does not keep it
     * alive. Once the callback has been collected, the next event or subscribe call cancels the
     * token it is given, ending the subscription lazily; completion and error carry no token, so
     * they are simply dropped.
     */
    public static class WeakCallbackProxy<T> implements SCRATCHObservableCallbackWithLifecycle<T>, SCRATCHObservableSubscriptionTokenDecorator<T> {
        private final SCRATCHWeakReference<SCRATCHObservableCallbackWithLifecycle<T>> weakReference;

        public WeakCallbackProxy(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            weakReference = new SCRATCHWeakReference<>(callback);
        }

        @Override
        public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
            SCRATCHObservableCallbackWithLifecycle<T> wrappedCallback = weakReference.get();
            // Decoration passes through to the callback only while it is alive and is itself a
            // decorator; otherwise the token is returned unchanged.
            if (wrappedCallback != null && wrappedCallback instanceof SCRATCHObservableSubscriptionTokenDecorator) {
                return ((SCRATCHObservableSubscriptionTokenDecorator) wrappedCallback).decorateSubscriptionTokenSynchronous(decoratedToken);
            }
            return decoratedToken;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, T data) {
            SCRATCHObservableCallbackWithLifecycle<T> wrappedCallback = weakReference.get();
            if (wrappedCallback != null) {
                wrappedCallback.onEvent(token, data);
            } else {
                // if we don't have a callback for the events dispatching, we might as well cancel the SCRATCHObservableToken
                token.cancel();
            }
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            SCRATCHObservableCallbackWithLifecycle<T> wrappedCallback = weakReference.get();
            if (wrappedCallback != null) {
                wrappedCallback.onSubscribe(token);
            } else {
                token.cancel();
            }
        }

        @Override
        public void onCompleted() {
            SCRATCHObservableCallbackWithLifecycle<T> wrappedCallback = weakReference.get();
            if (wrappedCallback != null) {
                wrappedCallback.onCompleted();
            }
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            SCRATCHObservableCallbackWithLifecycle<T> wrappedCallback = weakReference.get();
            if (wrappedCallback != null) {
                wrappedCallback.onError(e);
            }
        }
    }

    /**
     * Makes a subscription one-shot by cancelling the token before handing over the first event,
     * so the delegate receives that event with a token that already reports cancelled. Subscribe,
     * completion and error pass straight through.
     */
    protected static class SubscribedOnceCallbackProxy<T> implements SCRATCHObservableCallbackWithLifecycle<T> {
        private final SCRATCHObservableCallbackWithLifecycle<T> delegate;

        protected SubscribedOnceCallbackProxy(SCRATCHObservableCallbackWithLifecycle<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, T data) {
            // Cancelling before delivery, not after, means an emission triggered reentrantly by
            // the delegate finds the token already cancelled.
            token.cancel();
            delegate.onEvent(token, data);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            delegate.onSubscribe(token);
        }

        @Override
        public void onCompleted() {
            delegate.onCompleted();
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            delegate.onError(e);
        }
    }

    /**
     * Lifts a plain event callback to the lifecycle interface: events are forwarded, subscribe,
     * completion and error are ignored, and the debug id is the wrapped callback's so logs name
     * the real subscriber.
     */
    public static class CallbackWithLifecycleAdapter<T> implements SCRATCHObservableCallbackWithLifecycle<T>, SCRATCHDebugId {
        private final SCRATCHObservableCallback<T> delegate;

        public CallbackWithLifecycleAdapter(SCRATCHObservableCallback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, T data) {
            delegate.onEvent(token, data);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(delegate);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(SCRATCHOperationError e) {
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
        }
    }

    /**
     * Base for callbacks that need an owner without keeping it alive: the owner is held weakly and
     * passed to the subclass with each event. After the owner is collected, events are silently
     * dropped; unlike WeakCallbackProxy, the token is not cancelled, so the subscription itself
     * stays open.
     */
    public abstract static class CallbackWithWeakParent<DataType, ParentType> implements SCRATCHObservableCallback<DataType> {
        private final SCRATCHWeakReference<ParentType> weakParent;

        public CallbackWithWeakParent(ParentType parent) {
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public final void onEvent(SCRATCHObservableToken token, DataType data) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onEvent(token, data, parent);
            }
        }

        protected abstract void onEvent(SCRATCHObservableToken token, DataType data, ParentType parent);
    }

    /**
     * Extends the weak-owner pattern to every lifecycle call: subscribe, event, completion and
     * error each resolve the owner first and are skipped entirely when it has been collected. The
     * public entry points are final, so subclasses can only implement the variants that receive
     * the owner.
     */
    public abstract static class CallbackWithLifecycleWithWeakParent<DataType, ParentType> implements SCRATCHObservableCallbackWithLifecycle<DataType> {
        private final SCRATCHWeakReference<ParentType> weakParent;

        public CallbackWithLifecycleWithWeakParent(ParentType parent) {
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        public final void onEvent(SCRATCHObservableToken token, DataType data) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onEvent(token, data, parent);
            }
        }

        @Override
        public final void onSubscribe(SCRATCHObservableToken token) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onSubscribe(token, parent);
            }
        }

        @Override
        public final void onCompleted() {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onCompleted(parent);
            }
        }

        @Override
        public final void onError(SCRATCHOperationError error) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onError(error, parent);
            }
        }

        protected abstract void onSubscribe(SCRATCHObservableToken token, ParentType parent);

        protected abstract void onEvent(SCRATCHObservableToken token, DataType data, ParentType parent);

        protected abstract void onCompleted(ParentType parent);

        protected abstract void onError(SCRATCHOperationError error, ParentType parent);
    }

    /**
     * Ties a subscription's lifetime to a caller's subscription manager: the token delivered in
     * onSubscribe is added to the manager, so cancelling the manager ends the subscription. The
     * token is also kept in subscriptionToken and cleared on completion or error, and events reach
     * subclasses without their token through the final onEvent.
     */
    abstract static class CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHObservableCallbackWithLifecycle<T> {
        private final SCRATCHSubscriptionManager masterSubscriptionManager;
        private SCRATCHObservableToken subscriptionToken;

        CallbackWithLifecycleAndSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
            // A null manager is rejected at construction, before any subscription can be
            // registered with it.
            masterSubscriptionManager = Validate.notNull(subscriptionManager);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            // Registration happens only here, so a source that never calls onSubscribe leaves the
            // manager without the token.
            subscriptionToken = token;
            masterSubscriptionManager.add(token);
        }

        @Override
        public final void onEvent(SCRATCHObservableToken token, T data) {
            onEvent(data);
        }

        /**
         * Subclasses that override completion or error call super after their own handler, so the
         * stored token is cleared in every case.
         */
        @Override
        public void onCompleted() {
            subscriptionToken = null;
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            subscriptionToken = null;
        }

        protected abstract void onEvent(T data);
    }

    /**
     * Gives each event its own child subscription manager that lives until the next event, so work
     * started for one value is cancelled when a newer value arrives. The children are kept in
     * cleanableSubscriptionManager, which is itself registered under the caller's manager, so they
     * are reachable from it.
     */
    abstract static class CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> extends CallbackWithLifecycleAndSubscriptionManager<T> {
        /**
         * An AtomicReference makes replacing the old child with the new one a single getAndSet
         * step.
         */
        private final AtomicReference<SCRATCHSubscriptionManager> currentSubscriptionManager = new AtomicReference<>();
        private final SCRATCHSubscriptionManager cleanableSubscriptionManager = new SCRATCHSubscriptionManager();

        CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
            super(subscriptionManager);
            subscriptionManager.add(cleanableSubscriptionManager);
        }

        @Override
        protected final void onEvent(T data) {
            // Each event gets a fresh child subscription manager; the previous one is cancelled
            SCRATCHSubscriptionManager childSubscriptionManager = new SCRATCHSubscriptionManager();
            // The new child is registered before the previous one is cancelled, so the cleanable
            // manager holds the live child at every point. Example: event A gets child 1; event B
            // creates child 2, registers it, swaps it in, cancels child 1 and runs cleanup, and
            // only then does the subclass receive child 2 with B.
            cleanableSubscriptionManager.add(childSubscriptionManager);
            SCRATCHSubscriptionManager previousSubscriptionManager = currentSubscriptionManager.getAndSet(childSubscriptionManager);
            if (previousSubscriptionManager != null) {
                previousSubscriptionManager.cancel();
                // cleanup runs after the cancel, so the previous child is already cancelled when
                // the cleanable manager is tidied.
                cleanableSubscriptionManager.cleanup();
            }
            onEvent(childSubscriptionManager, data);
        }

        protected abstract void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data);
    }

    /**
     * Adds a weakly held owner to the manager-bound callback; events are dropped once the owner is
     * collected, while the token stays registered with the manager.
     */
    abstract static class CallbackWithLifecycleAndSubscriptionManagerAndWeakParent<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHWeakReference<ParentType> weakParent;

        CallbackWithLifecycleAndSubscriptionManagerAndWeakParent(SCRATCHSubscriptionManager subscriptionManager, ParentType parent) {
            super(subscriptionManager);
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        protected final void onEvent(T data) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onEvent(data, parent);
            }
        }

        /**
         * Used by subclasses to append the owner's id to their own; the owner may already be gone,
         * and then null is what gets passed to SCRATCHDebug.
         */
        public String getParentDebugId() {
            return SCRATCHDebug.getDebugId(weakParent.get());
        }

        protected abstract void onEvent(T data, ParentType parent);
    }

    /**
     * Combines the per-event child manager with a weak owner: the child is still created and the
     * previous one cancelled for every event, but the subclass is called only while the owner is
     * reachable.
     */
    abstract static class CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> {
        private final SCRATCHWeakReference<ParentType> weakParent;

        CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent(SCRATCHSubscriptionManager subscriptionManager, ParentType parent) {
            super(subscriptionManager);
            weakParent = new SCRATCHWeakReference<>(parent);
        }

        @Override
        protected final void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data) {
            final ParentType parent = weakParent.get();
            if (parent != null) {
                onEvent(childSubscriptionManager, data, parent);
            }
        }

        protected abstract void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data, ParentType parent);
    }

    /**
     * Subscribes only to keep the stream active under the manager; values are ignored. These
     * manager-based overloads return nothing because the manager holds the token, and cancelling
     * the manager ends the subscription.
     */
    public void subscribe(SCRATCHSubscriptionManager subscriptionManager) {
        subscribe(new SubscribeUsingSubscriptionManager<T>(subscriptionManager));
    }

    /**
     * Values go to onNext; completion and errors only clear the stored token, since this adapter
     * overrides neither.
     */
    public void subscribe(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> onNext) {
        subscribe(new SubscribeUsingSubscriptionManagerOnNext<T>(subscriptionManager, onNext));
    }

    /**
     * Adds an error handler, which runs before the stored token is cleared; completion stays
     * silent.
     */
    public void subscribe(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
        subscribe(new SubscribeUsingSubscriptionManagerOnNextOnError<T>(subscriptionManager, onNext, onError));
    }

    /**
     * Adds a completion action, which runs before the stored token is cleared.
     */
    public void subscribe(SCRATCHSubscriptionManager subscriptionManager, final SCRATCHConsumer<? super T> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onCompleted) {
        subscribe(new SubscribeUsingSubscriptionManagerOnNextOnErrorOnComplete<>(subscriptionManager, onNext, onError, onCompleted));
    }

    public void subscribe(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObserver<T> observer) {
        subscribe(new SubscribeUsingSubscriptionManagerObserver<T>(subscriptionManager, observer));
    }

    /**
     * The parent is held weakly and passed to onNext with each value; once it is collected, values
     * stop reaching onNext, but the subscription stays registered with the manager.
     */
    public <ParentType> void subscribe(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentOnNext<T, ParentType>(subscriptionManager, parent, onNext));
    }

    public <ParentType> void subscribe(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentOnNextOnError<T, ParentType>(subscriptionManager, parent, onNext, onError));
    }

    public <ParentType> void subscribe(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onCompleted) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentOnNextOnErrorOnComplete<>(subscriptionManager, parent, onNext, onError, onCompleted));
    }

    public <ParentType> void subscribe(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHObserverWithWeakParent<T, ParentType> observer) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentObserver<T, ParentType>(subscriptionManager, parent, observer));
    }

    /**
     * With each value, onNext receives a child manager that is cancelled when the next value
     * arrives, so subscriptions made inside onNext for one value end on the next one.
     */
    public void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext) {
        subscribe(new SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNext<>(subscriptionManager, onNext));
    }

    public void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
        subscribe(new SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnError<>(subscriptionManager, onNext, onError));
    }

    public void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onCompleted) {
        subscribe(new SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnErrorOnComplete<>(subscriptionManager, onNext, onError, onCompleted));
    }

    public void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObserverWithChildSubscriptionManager<T> observer) {
        subscribe(new SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerObserver<>(subscriptionManager, observer));
    }

    /**
     * Weak-parent form of the child-manager subscription: the child manager is still rotated on
     * every value after the parent is gone, but onNext is then skipped.
     */
    public <ParentType> void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNext<>(subscriptionManager, parent, onNext));
    }

    public <ParentType> void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnError<>(subscriptionManager, parent, onNext, onError));
    }

    public <ParentType> void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onCompleted) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnErrorOnComplete<>(subscriptionManager, parent, onNext, onError, onCompleted));
    }

    public <ParentType> void subscribeWithChildSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHObserverWithChildSubscriptionManagerAndWeakParent<T, ParentType> observer) {
        subscribe(new SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerObserver<>(subscriptionManager, parent, observer));
    }

    /**
     * Ignores values; its only effect is the token registration done by the base class.
     */
    private static class SubscribeUsingSubscriptionManager<T> extends CallbackWithLifecycleAndSubscriptionManager<T> {
        public SubscribeUsingSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
            super(subscriptionManager);
        }

        @Override
        protected void onEvent(T data) {
        }
    }

    private static class SubscribeUsingSubscriptionManagerOnNext<T> extends CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer<? super T> onNext;

        public SubscribeUsingSubscriptionManagerOnNext(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> onNext) {
            super(subscriptionManager);
            this.onNext = onNext;
        }

        @Override
        protected void onEvent(T data) {
            onNext.accept(data);
        }

        /**
         * The debug id is the consumer's, so logs name the user-supplied function rather than this
         * adapter; the other adapters below follow the same rule.
         */
        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerOnNextOnError<T> extends CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer<? super T> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;

        public SubscribeUsingSubscriptionManagerOnNextOnError(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
            super(subscriptionManager);
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        protected void onEvent(T data) {
            onNext.accept(data);
        }

        /**
         * The user handler runs first and super then clears the stored token; every error and
         * completion override below keeps this order.
         */
        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerOnNextOnErrorOnComplete<T> extends CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer<? super T> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;
        private final SCRATCHAction onComplete;

        public SubscribeUsingSubscriptionManagerOnNextOnErrorOnComplete(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onComplete) {
            super(subscriptionManager);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
        }

        @Override
        protected void onEvent(T data) {
            onNext.accept(data);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public void onCompleted() {
            onComplete.run();
            super.onCompleted();
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerObserver<T> extends CallbackWithLifecycleAndSubscriptionManager<T> implements SCRATCHDebugId {
        public SubscribeUsingSubscriptionManagerObserver(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObserver<T> observer) {
            super(subscriptionManager);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            super.onSubscribe(token);
            throw null;
        }

        @Override
        protected void onEvent(T data) {
            throw null;
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            throw null;
        }

        @Override
        public void onCompleted() {
            throw null;
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(null);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentOnNext<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndWeakParent<T, ParentType> {
        private final SCRATCHConsumer2<? super T, ParentType> onNext;

        public SubscribeUsingSubscriptionManagerWeakParentOnNext(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
        }

        @Override
        protected void onEvent(T data, ParentType parent) {
            onNext.accept(data, parent);
        }

        /**
         * Reports the consumer's id followed by +Parent= and the owner's id, so a log line ties
         * the subscription to both.
         */
        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext) + "+Parent=" + super.getParentDebugId();
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentOnNextOnError<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndWeakParent<T, ParentType> {
        private final SCRATCHConsumer2<? super T, ParentType> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;

        public SubscribeUsingSubscriptionManagerWeakParentOnNextOnError(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        protected void onEvent(T data, ParentType parent) {
            onNext.accept(data, parent);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext) + "+Parent=" + super.getParentDebugId();
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentOnNextOnErrorOnComplete<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndWeakParent<T, ParentType> {
        private final SCRATCHConsumer2<? super T, ParentType> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;
        private final SCRATCHAction onComplete;

        public SubscribeUsingSubscriptionManagerWeakParentOnNextOnErrorOnComplete(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer2<? super T, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onComplete) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
        }

        @Override
        protected void onEvent(T data, ParentType parent) {
            onNext.accept(data, parent);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public void onCompleted() {
            onComplete.run();
            super.onCompleted();
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext) + "+Parent=" + super.getParentDebugId();
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentObserver<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndWeakParent<T, ParentType> {
        public SubscribeUsingSubscriptionManagerWeakParentObserver(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHObserverWithWeakParent<T, ParentType> observer) {
            super(subscriptionManager, parent);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            super.onSubscribe(token);
            throw null;
        }

        @Override
        protected void onEvent(T data, ParentType parent) {
            throw null;
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            throw null;
        }

        @Override
        public void onCompleted() {
            throw null;
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(null) + "+Parent=" + super.getParentDebugId();
        }
    }

    private static class SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNext<T> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext;

        public SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNext(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext) {
            super(subscriptionManager);
            this.onNext = onNext;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data) {
            onNext.accept(data, childSubscriptionManager);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnError<T> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;

        public SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnError(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
            super(subscriptionManager);
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data) {
            onNext.accept(data, childSubscriptionManager);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnErrorOnComplete<T> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> implements SCRATCHDebugId {
        private final SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;
        private final SCRATCHAction onComplete;

        public SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerOnNextOnErrorOnComplete(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onComplete) {
            super(subscriptionManager);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data) {
            onNext.accept(data, childSubscriptionManager);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public void onCompleted() {
            onComplete.run();
            super.onCompleted();
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerObserver<T> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManager<T> implements SCRATCHDebugId {
        public SubscribeUsingSubscriptionManagerWithChildSubscriptionManagerObserver(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObserverWithChildSubscriptionManager<T> observer) {
            super(subscriptionManager);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            super.onSubscribe(token);
            throw null;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data) {
            throw null;
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            throw null;
        }

        @Override
        public void onCompleted() {
            throw null;
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(null);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNext<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent<T, ParentType> implements SCRATCHDebugId {
        private final SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext;

        public SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNext(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data, ParentType parent) {
            onNext.accept(data, childSubscriptionManager, parent);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnError<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent<T, ParentType> implements SCRATCHDebugId {
        private final SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;

        public SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnError(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data, ParentType parent) {
            onNext.accept(data, childSubscriptionManager, parent);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnErrorOnComplete<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent<T, ParentType> implements SCRATCHDebugId {
        private final SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext;
        private final SCRATCHConsumer<SCRATCHOperationError> onError;
        private final SCRATCHAction onComplete;

        public SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerOnNextOnErrorOnComplete(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHConsumer3<? super T, SCRATCHSubscriptionManager, ParentType> onNext, SCRATCHConsumer<SCRATCHOperationError> onError, SCRATCHAction onComplete) {
            super(subscriptionManager, parent);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data, ParentType parent) {
            onNext.accept(data, childSubscriptionManager, parent);
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            onError.accept(e);
            super.onError(e);
        }

        @Override
        public void onCompleted() {
            onComplete.run();
            super.onCompleted();
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(onNext);
        }
    }

    private static class SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerObserver<T, ParentType> extends CallbackWithLifecycleAndSubscriptionManagerAndChildSubscriptionManagerAndWeakParent<T, ParentType> implements SCRATCHDebugId {
        public SubscribeUsingSubscriptionManagerWeakParentWithChildSubscriptionManagerObserver(SCRATCHSubscriptionManager subscriptionManager, ParentType parent, SCRATCHObserverWithChildSubscriptionManagerAndWeakParent<T, ParentType> observer) {
            super(subscriptionManager, parent);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            super.onSubscribe(token);
            throw null;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, T data, ParentType parent) {
            throw null;
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            throw null;
        }

        @Override
        public void onCompleted() {
            throw null;
        }

        @Override
        public String getDebugId() {
            return SCRATCHDebug.getDebugId(null);
        }
    }

    /**
     * Returns a proxy that applies func to each upstream value on the thread that delivers it and
     * passes the result downstream; completion and error pass through unchanged.
     */
    public <R> SCRATCHObservable<R> map(SCRATCHFunction<? super T, ? extends R> func) {
        return new Map<>(this, func);
    }

    /**
     * @deprecated use {@link #map(SCRATCHFunction)} instead
     */
    @Deprecated
    public final SCRATCHObservable<T> apply(final SCRATCHFunction<T, T> func) {
        return this.map(func);
    }

    private static class Map<INPUT,OUTPUT> extends SCRATCHObservableProxy<INPUT,OUTPUT> {
        private final SCRATCHFunction<? super INPUT,? extends OUTPUT> func;

        private Map(SCRATCHObservable<INPUT> upstreamObservable, SCRATCHFunction<? super INPUT,? extends OUTPUT> func) {
            super(upstreamObservable);
            this.func = func;
        }

        @Override
        protected ProxyWrappedCallback<INPUT, OUTPUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<OUTPUT> callback) {
            return new CallbackWrapper<>(callback, func);
        }

        private static class CallbackWrapper<INPUT, OUTPUT> extends ProxyWrappedCallback<INPUT,OUTPUT> {
            private final SCRATCHFunction<? super INPUT, ? extends OUTPUT> func;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHFunction<? super INPUT,? extends OUTPUT> func) {
                super(delegate);
                this.func = func;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(decoratedToken);
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHObservableToken token, INPUT value) {
                // The downstream receives this operator's decorated token rather than the upstream
                // one, so a downstream cancel goes through the decoration chain.
                delegate.onEvent(decoratedToken(), func.apply(value));
            }

        }

        /**
         * Records the function's toString cut at its identity hash, then nests the upstream
         * description through super.
         */
        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("func", cleanFunctionName(func.toString()));
            super.doDescribe(result);
        }
    }

    /**
     * Base for streams that promise exactly one value or an error. The deprecated subscribeOnce
     * and subscribeWeak funnel into subscribe with a dispatch queue, wrapped in the one-shot or
     * the weak proxy, and the operators overridden here re-wrap their result in SingleWrapper so
     * chaining keeps the single type and its validation.
     */
    public abstract static class SCRATCHSingle<T> extends SCRATCHObservable<T> {
        protected final SCRATCHDispatchQueue defaultDispatchQueue;

        public SCRATCHSingle(SCRATCHDispatchQueue defaultDispatchQueue) {
            // Falls back to the synchronous queue when no dispatch queue is given
            this.defaultDispatchQueue = defaultDispatchQueue != null ? defaultDispatchQueue : SCRATCHSynchronousQueue.getInstance();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback) {
            return subscribeOnce(callback, defaultDispatchQueue);
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
            return this.subscribe(new SCRATCHObservable.SubscribedOnceCallbackProxy<T>(asCallbackWithLifecycle(callback)), queue);
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback) {
            return subscribeWeak(callback, defaultDispatchQueue);
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
            return this.subscribe(new SCRATCHObservable.WeakCallbackProxy<>(asCallbackWithLifecycle(callback)), queue);
        }

        /**
         * observeOn, debug, map and describeWith do not change how many values pass, so their
         * result is re-wrapped as a single and gets its own validator at subscribe time.
         */
        @Override
        public SCRATCHSingle<T> observeOn(SCRATCHExecutionQueue queue) {
            return new SCRATCHObservable.SingleWrapper<>(super.observeOn(queue));
        }

        @Override
        public SCRATCHSingle<T> debug(String name, SCRATCHObservableDebugOption... options) {
            return new SCRATCHObservable.SingleWrapper<T>(super.debug(name, options));
        }

        @Override
        public <R> SCRATCHSingle<R> map(SCRATCHFunction<? super T,? extends R> func) {
            return new SCRATCHObservable.SingleWrapper<>(super.map(func));
        }

        @Override
        public SCRATCHSingle<T> describeWith(SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
            return new SCRATCHObservable.SingleWrapper<T>(super.describeWith(describeFunction));
        }
    }

    /**
     * Adapts any observable to SCRATCHSingle by wrapping every subscriber in a
     * SingleEventCallbackValidator, so a source that sends two values or completes empty raises
     * SingleContractException in the dispatching call. Description and cleanup delegate straight
     * through, so the wrapper does not appear in describe output.
     */
    static class SingleWrapper<T> extends SCRATCHSingle<T> {
        private final SCRATCHObservable<T> delegate;

        public SingleWrapper(SCRATCHObservable<T> delegate) {
            // Passing null makes the SCRATCHSingle constructor fall back to the synchronous queue
            // as the default.
            super(null);
            this.delegate = delegate;
        }

        @Override
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
            return this.delegate.subscribe(new SingleEventCallbackValidator<>(callback, this.delegate));
        }

        @Override
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback) {
            // The validator gets the delegate, not this wrapper, as its parent, so contract
            // messages describe the underlying source.
            return this.delegate.subscribeOnce(new SingleEventCallbackValidator<>(callback, this.delegate));
        }

        @Override
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback) {
            return this.delegate.subscribeWeak(new SingleEventCallbackValidator<>(callback, this.delegate));
        }

        @Override
        public void cleanup() {
            this.delegate.cleanup();
        }

        @Override
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
            return this.delegate.subscribe(new SingleEventCallbackValidator<>(callback, this.delegate), queue);
        }

        @Override
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
            return this.delegate.subscribeOnce(new SingleEventCallbackValidator<>(callback, this.delegate), queue);
        }

        @Override
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue queue) {
            return this.delegate.subscribeWeak(new SingleEventCallbackValidator<>(callback, this.delegate), queue);
        }

        @Override
        public SCRATCHJsonNode describe() {
            return this.delegate.describe();
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            this.delegate.doDescribe(result);
        }
    }

    /**
     * Base of every operator in this file. Each subscribe variant wraps the downstream callback
     * through wrapCallback, subscribes that wrapper upstream, runs afterSubscribe and returns the
     * wrapper's decorated token. That token is whatever the wrapper stored in
     * decorateSubscriptionTokenSynchronous while the upstream subscribe ran, and it stays null if
     * that call never happened.
     */
    public static abstract class SCRATCHObservableProxy<INPUT,OUTPUT> extends SCRATCHObservable<OUTPUT> {
        protected final SCRATCHObservable<INPUT> upstreamObservable;

        public SCRATCHObservableProxy(SCRATCHObservable<INPUT> upstreamObservable) {
            this.upstreamObservable = upstreamObservable;
        }

        @Override
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<OUTPUT> callback) {
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(asCallbackWithLifecycle(callback));
            // The value returned by the upstream subscribe is not kept; the caller gets the
            // decorated token instead, which is the upstream-supplied token or a wrapper around
            // it.
            upstreamObservable.subscribe(proxyCallback);
            // afterSubscribe runs only once the upstream subscribe has returned, so a hook such as
            // the default-value dispatch comes after anything the upstream sent synchronously.
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<OUTPUT> callback) {
            // The one-shot behaviour lives in the downstream proxy, so upstream is subscribed
            // normally, and the first value cancels the decorated token passed down with it.
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(new SCRATCHObservable.SubscribedOnceCallbackProxy<>(asCallbackWithLifecycle(callback)));
            upstreamObservable.subscribe(proxyCallback);
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<OUTPUT> callback) {
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(asCallbackWithLifecycle(callback));
            // The weak form is forwarded to the upstream's subscribeWeak with the wrapper as the
            // callback.
            upstreamObservable.subscribeWeak(proxyCallback);
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        protected abstract ProxyWrappedCallback<INPUT, OUTPUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<OUTPUT> callback);

        protected void afterSubscribe(ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback) {
            // Meant to be overriden. Called after subscription.
        }

        @Override
        public void cleanup() {
            upstreamObservable.cleanup();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<OUTPUT> callback, SCRATCHDispatchQueue queue) {
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(asCallbackWithLifecycle(callback));
            upstreamObservable.subscribe(proxyCallback, queue);
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<OUTPUT> callback, SCRATCHDispatchQueue queue) {
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(new SubscribedOnceCallbackProxy<>(asCallbackWithLifecycle(callback)));
            upstreamObservable.subscribe(proxyCallback, queue);
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        @Override
        @Deprecated
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<OUTPUT> callback, SCRATCHDispatchQueue queue) {
            ProxyWrappedCallback<INPUT, OUTPUT> proxyCallback = wrapCallback(asCallbackWithLifecycle(callback));
            upstreamObservable.subscribeWeak(proxyCallback, queue);
            afterSubscribe(proxyCallback);
            return proxyCallback.decoratedToken();
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            // Each proxy nests its upstream's description under the key observable, so describing
            // the last operator yields the whole chain; for source.map(f).filter(p), the Filter
            // node contains the Map node, which contains the source.
            SCRATCHMutableJsonNode upstreamObservableDescription = configuration().jsonFactory.createMutableJsonNode();
            upstreamObservable.doDescribe(upstreamObservableDescription);
            result.set("observable", upstreamObservableDescription);
        }
    }

    /**
     * Per-subscription callback an operator hands upstream. The upstream calls
     * decorateSubscriptionTokenSynchronous before the lifecycle calls; the token stored there is
     * what downstream calls carry, and each lifecycle call first checks that it is set and throws
     * IllegalArgumentException otherwise. Subclasses decorate by passing their own wrapper token
     * into super and transform values through the abstract onEvent.
     */
    public abstract static class ProxyWrappedCallback<INPUT, OUTPUT> implements SCRATCHObservableCallbackWithLifecycle<INPUT>, SCRATCHObservableSubscriptionTokenDecorator<INPUT>, SCRATCHDebugId {
        protected final SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate;
        protected SCRATCHObservableToken decoratedToken;

        public ProxyWrappedCallback(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate) {
            this.delegate = Validate.notNull(delegate);
        }

        @Override
        public void onSubscribe(SCRATCHObservableToken token) {
            // Downstream receives the decorated token in onSubscribe, never the raw upstream
            // token.
            validateDecoratedToken();
            delegate.onSubscribe(decoratedToken());
        }

        protected void validateDecoratedToken() {
            if (decoratedToken() == null) {
                throw new IllegalArgumentException("Decorated SCRATCHObservableToken should never be null");
            }
        }

        @Override
        public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
            // A decorating delegate is told about the same token, but its return value is ignored;
            // this wrapper always keeps and returns the token it was given.
            this.decoratedToken = decoratedToken;
            if (delegate instanceof SCRATCHObservableSubscriptionTokenDecorator) {
                ((SCRATCHObservableSubscriptionTokenDecorator) delegate).decorateSubscriptionTokenSynchronous(decoratedToken);
            }
            return decoratedToken;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, INPUT data) {
            validateDecoratedToken();
            onEvent(delegate, token, data);
        }

        protected abstract void onEvent(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHObservableToken token, INPUT data);

        @Override
        public void onCompleted() {
            validateDecoratedToken();
            delegate.onCompleted();
        }

        @Override
        public void onError(SCRATCHOperationError e) {
            validateDecoratedToken();
            delegate.onError(e);
        }

        @Override
        public String getDebugId() {
            // The debug id is the downstream callback's, so logs through several proxy layers name
            // the final subscriber.
            return SCRATCHDebug.getDebugId(delegate);
        }

        public SCRATCHObservableToken decoratedToken() {
            return decoratedToken;
        }
    }

    /**
     * Routes events, completion and error through one serial queue over the synchronous queue, so
     * these calls for one subscription are handled one task at a time in arrival order. Each task
     * re-checks the decorated token when it runs, so a cancel that lands while earlier tasks are
     * pending drops the later ones. Subclasses hook the execute methods; onCompleted and onError
     * are final so they always stay on the queue.
     */
    public abstract static class ProxyWrappedCallbackWithSerialQueue<INPUT, OUTPUT> extends ProxyWrappedCallback<INPUT, OUTPUT> {
        protected final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        public ProxyWrappedCallbackWithSerialQueue(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate) {
            super(delegate);
        }

        @Override
        public void onEvent(final SCRATCHObservableToken token, final INPUT data) {
            serialQueue.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    executeOnEvent(token, data);
                }
            });
        }

        protected void executeOnEvent(SCRATCHObservableToken token, INPUT data) {
            validateDecoratedToken();
            // The cancellation check is made when the task runs, not when it is queued.
            if (!decoratedToken().isCancelled()) {
                onEvent(delegate, token, data);
            }
        }

        @Override
        public final void onCompleted() {
            serialQueue.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    executeOnCompleted();
                }
            });
        }

        protected void executeOnCompleted() {
            validateDecoratedToken();
            if (!decoratedToken().isCancelled()) {
                delegate.onCompleted();
            }
        }

        @Override
        public final void onError(final SCRATCHOperationError e) {
            serialQueue.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    executeOnError(e);
                }
            });
        }

        protected void executeOnError(SCRATCHOperationError e) {
            validateDecoratedToken();
            if (!decoratedToken().isCancelled()) {
                delegate.onError(e);
            }
        }
    }

    /**
     * Serial-queue wrapper that hands each value through unchanged; Debounce, Timeout and Sample
     * build on it and call super.onEvent whenever a value should be queued for delivery.
     */
    public static class ProxyWrappedCallbackWithSerialQueueEventPassThrough<INOUT> extends ProxyWrappedCallbackWithSerialQueue<INOUT, INOUT> {
        public ProxyWrappedCallbackWithSerialQueueEventPassThrough(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate) {
            super(delegate);
        }

        @Override
        protected void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
            delegate.onEvent(token, data);
        }
    }

    /**
     * Decorated token that holds the upstream token weakly and keeps its own cancelled flag. The
     * first cancel flips the flag and cancels the upstream token if it is still reachable;
     * isCancelled reports only this flag, not the upstream's state.
     */
    public static class ParentTokenWrapper implements SCRATCHObservableToken, SCRATCHCancelableCleanable {
        private final AtomicBoolean isCancelled = new AtomicBoolean();
        private final SCRATCHWeakReference<SCRATCHObservableToken> parentToken;

        public ParentTokenWrapper(SCRATCHObservableToken parentToken) {
            this.parentToken = new SCRATCHWeakReference<>(parentToken);
        }

        @Override
        public void cancel() {
            // compareAndSet makes a repeated or concurrent cancel a no-op, so the upstream is
            // cancelled at most once through this wrapper.
            if (isCancelled.compareAndSet(false, true)) {
                SCRATCHCancelableUtil.safeCancel(parentToken.get());
            }
        }

        @Override
        public boolean isCancelled() {
            return isCancelled.get();
        }

        /**
         * Readiness follows the upstream: true once it has been collected, the upstream's own
         * answer when it is cleanable, and false for any other token type, even after this wrapper
         * has been cancelled.
         */
        @Override
        public boolean isReadyToClean() {
            SCRATCHObservableToken delegate = parentToken.get();
            if (delegate == null) {
                // The parent token was released, we're ready to clean
                return true;
            } else if (delegate instanceof SCRATCHCancelableCleanable) {
                // Ready to clean once the parent token is
                SCRATCHCancelableCleanable cleanable = (SCRATCHCancelableCleanable) delegate;
                return cleanable.isReadyToClean();
            } else {
                return false;
            }
        }
    }

    /**
     * Inserts a logging stage; options are matched by membership, so their order and any
     * repetition make no difference.
     */
    public SCRATCHObservable<T> debug(String name, SCRATCHObservableDebugOption... options) {
        return new Debug<>(this, name, options);
    }

    private static class Debug<T> extends SCRATCHObservableProxy<T,T> {
        private final String debugName;
        private final boolean shouldOutputSubscriptionCallStack;
        private final boolean isVerboseCallStack;
        private final boolean shouldOutputEventsDuration;

        private Debug(SCRATCHObservable<T> upstreamObservable, String debugName,SCRATCHObservableDebugOption[] options) {
            super(upstreamObservable);
            this.debugName = debugName;
            List<SCRATCHObservableDebugOption> debugOptions = Arrays.asList(options);
            shouldOutputSubscriptionCallStack = debugOptions.contains(SCRATCHObservableDebugOption.OUTPUT_SUBSCRIPTION_CALL_STACK);
            isVerboseCallStack = debugOptions.contains(SCRATCHObservableDebugOption.VERBOSE_CALL_STACK);
            shouldOutputEventsDuration = debugOptions.contains(SCRATCHObservableDebugOption.OUTPUT_EVENTS_DURATION);
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new CallbackWrapper<>(callback, debugName, shouldOutputSubscriptionCallStack, isVerboseCallStack, shouldOutputEventsDuration);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            super.doDescribe(result);
        }

        /**
         * Per-subscription logger. Each instance takes an id from a synchronized counter shared by
         * all instances, starting at 10000, so lines from different subscriptions to the same
         * named stream can be told apart. When requested, the call stack is logged at
         * construction, which happens in wrapCallback just before the upstream subscribe.
         */
        private static class CallbackWrapper<T> extends ProxyWrappedCallback<T, T> {
            private static int nextUniqueId = 10000;

            /**
             * The field initializer runs once per instance, so every wrapper consumes exactly one
             * id.
             */
            private final int uniqueId = takeNextUniqueId();

            private static synchronized int takeNextUniqueId() {
                return nextUniqueId++;
            }
            private final String observableName;
            private final boolean shouldOutputSubscriptionCallStack;
            private final boolean isVerboseCallStack;
            private final boolean shouldOutputEventsDuration;

            CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> delegate, String debugName, boolean shouldOutputSubscriptionCallStack, boolean isVerboseCallStack, boolean shouldOutputEventsDuration) {
                super(delegate);
                this.observableName = debugName;
                this.shouldOutputSubscriptionCallStack = shouldOutputSubscriptionCallStack;
                this.isVerboseCallStack = isVerboseCallStack;
                this.shouldOutputEventsDuration = shouldOutputEventsDuration;
                if (shouldOutputSubscriptionCallStack) {
                    logSubscription();
                }
            }

            /**
             * Takes the current call stack from the configured service and prints one line per
             * frame. Unless the verbose option is set, frames whose class is in the library
             * package are counted instead of printed, and each run of them becomes one skipped
             * line before the next printed frame; frames with no class name are printed in every
             * mode.
             */
            void logSubscription() {
                String suffix = "(" + observableName + " uid " + getUniqueId() + ")\n";
                StringBuilder outputStringBuilder = new StringBuilder(4000);
                outputStringBuilder.append("Subscription callback: ").append(this).append(suffix);
                SCRATCHCallStackEntry[] stackTrace = configuration().callStackService.getCallStack();
                String ignoredPackageEntry = "com.dralanor.scratch";
                int skippedEntriesOfNoInterest = 0;
                int outputEntries = 0;

                for (int index = 0; index < stackTrace.length; index++) {
                    SCRATCHCallStackEntry entry = stackTrace[index];
                    if (isVerboseCallStack || entry.getClassName() == null || !entry.getClassName().startsWith(ignoredPackageEntry)) {
                        if (skippedEntriesOfNoInterest > 0) {
                            outputStringBuilder.append("\tat ... (skipped ").append(skippedEntriesOfNoInterest).append(" ").append(ignoredPackageEntry).append(" callstack lines)").append(suffix);
                            skippedEntriesOfNoInterest = 0;
                        }
                        outputStringBuilder.append("\tat ").append(entry.getLine()).append(" (").append(observableName).append(" uid ").append(getUniqueId()).append(")\n");

                        // Limit the amount of stack traces outputed when not using the verbose option
                        if (!isVerboseCallStack && outputEntries++ >= 20) {
                            // The post-increment lets 21 frames print: the check sees 0 on the
                            // first and 20 on the twenty-first, which then breaks. With a 50-frame
                            // stack and no library frames, the break comes at index 20 and reports
                            // 50 - 20 - 1 = 29 more lines, plus any skipped count not yet printed.
                            outputStringBuilder.append("\tat ... and ").append(stackTrace.length - index - 1 + skippedEntriesOfNoInterest).append(" more lines ").append(suffix);
                            break;
                        }
                    } else {
                        skippedEntriesOfNoInterest++;
                    }
                }
                // A trailing run of skipped frames is reported once, after the loop.
                if (skippedEntriesOfNoInterest > 0) {
                    outputStringBuilder.append("\tat ... (skipped ").append(skippedEntriesOfNoInterest).append(" ").append("scratch").append(" callstack lines) ").append(suffix);
                }

                SCRATCHLogger.log(SCRATCHLogLevel.DEBUG, outputStringBuilder.toString());
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, T data) {
                // Timing starts before the delegate call and is read after the event log line, so
                // the reported duration covers both the delegate and that logging.
                long startTime = System.nanoTime();
                delegate.onEvent(decoratedToken(), data);
                SCRATCHLogger.log(SCRATCHLogLevel.DEBUG, observableName + " onEvent: " + data);
                if (shouldOutputEventsDuration) {
                    logEventDuration(System.nanoTime() - startTime, delegate);
                }
            }

            /**
             * Converts nanoseconds to microseconds as a float and picks the largest unit the value
             * exceeds: over 1,000,000 microseconds prints seconds, over 1000 prints milliseconds,
             * otherwise microseconds. For example, 2,500,000 ns is 2500 us, which exceeds 1000, so
             * it prints 2.5 ms.
             */
            void logEventDuration(long durationInNanoSeconds, Object delegate) {
                float timeInMicroSeconds = ((float) durationInNanoSeconds) / 1000;
                String timeUnit;
                float timeDenominator;
                if (timeInMicroSeconds > 1000000) {
                    timeUnit = " s";
                    timeDenominator = 1000000;
                } else if (timeInMicroSeconds > 1000) {
                    timeUnit = " ms";
                    timeDenominator = 1000;
                } else {
                    timeUnit = " us";
                    timeDenominator = 1;
                }
                float time = timeInMicroSeconds / timeDenominator;
                SCRATCHLogger.log(SCRATCHLogLevel.DEBUG, observableName + "time: " + time + timeUnit + " uid " + uniqueId + " (" + SCRATCHDebug.getDebugId(delegate) + ")");
            }

            /**
             * Completion and error are logged before they are forwarded, whereas events are logged
             * after delivery.
             */
            @Override
            public void onError(SCRATCHOperationError e) {
                SCRATCHLogger.log(SCRATCHLogLevel.DEBUG, observableName + " onError: " + e);
                delegate.onError(e);
            }

            @Override
            public void onCompleted() {
                SCRATCHLogger.log(SCRATCHLogLevel.DEBUG, observableName + " onCompleted");
                delegate.onCompleted();
            }

            int getUniqueId() {
                return uniqueId;
            }
        }
    }


    /**
     * Leaves events untouched but replaces how the stream describes itself with the given
     * function, which receives the upstream observable.
     */
    public SCRATCHObservable<T> describeWith(SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
        return new DescribeWith<>(this, describeFunction);
    }

    private static class DescribeWith<T> extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHFunction<SCRATCHObservable<? super T>,SCRATCHJsonNode> describeFunction;

        private DescribeWith(SCRATCHObservable<T> observable, SCRATCHFunction<SCRATCHObservable<? super T>,SCRATCHJsonNode> describeFunction) {
            super(observable);
            this.describeFunction = describeFunction;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new CallbackWrapper<T>(callback);
        }

        /**
         * describe returns the function's node as it is, without the usual name entry.
         */
        @Override
        public SCRATCHJsonNode describe() {
            return describeFunction.apply(upstreamObservable);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            // When nested inside another operator's description, the override appears under
            // descriptionOverride instead of replacing the enclosing node.
            result.set("descriptionOverride",describeFunction.apply(upstreamObservable));
        }

        private static class CallbackWrapper<T> extends ProxyWrappedCallback<T, T> {
            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> delegate) {
                super(delegate);
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, T data) {
                delegate.onEvent(decoratedToken(), data);
            }
        }
    }

    /**
     * Each call creates a fresh serial queue over the synchronous queue, so delivery through the
     * returned stream is handled one task at a time; the race message in switchMap points callers
     * here.
     */
    public final SCRATCHObservable<T> serialize() {
        return this.observeOn(new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance()));
    }

    /**
     * Applies func to this stream, so a chain can end in a result of any type.
     */
    public final <R> R convert(SCRATCHFunction<? super SCRATCHObservable<T>, ? extends R> func) {
        return func.apply(this);
    }

    /**
     * The transformer is cast to exact type arguments so its apply accepts this stream; the cast
     * is unchecked.
     */
    public final <R> SCRATCHObservable<R> compose(SCRATCHObservableTransformer<? super T, ? extends R> transformer) {
        return ((SCRATCHObservableTransformer<T, R>) transformer).apply(this);
    }

    /**
     * Wrapped in SingleWrapper, so the single-value contract is validated on top of First.
     */
    public SCRATCHSingle<T> first() {
        return new SingleWrapper<>(new First<>(this));
    }

    /**
     * Emits the first upstream value followed by completion, and turns an upstream that completes
     * empty into NO_SUCH_ELEMENT_ERROR.
     */
    private static class First<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private First(SCRATCHObservable<INOUT> upstreamObservable) {
            super(upstreamObservable);
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback);
        }

        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate) {
                super(delegate);
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                // A ParentTokenWrapper gives downstream a token whose cancelled state is separate
                // from the upstream token's.
                return super.decorateSubscriptionTokenSynchronous(new ParentTokenWrapper(decoratedToken));
            }

            @Override
            public void onCompleted() {
                // Upstream completion is turned into NO_SUCH_ELEMENT_ERROR in every case; once a
                // value has arrived, onEvent has already cancelled the raw upstream token.
                delegate.onError(NO_SUCH_ELEMENT_ERROR);
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                // The upstream token is cancelled before delivery so no further values are asked
                // for, and completion follows only if downstream did not cancel while handling the
                // value.
                token.cancel();
                SCRATCHObservableToken parentToken = decoratedToken();
                delegate.onEvent(parentToken, data);
                if (!parentToken.isCancelled()) {
                    delegate.onCompleted();
                }
            }
        }
    }

    public SCRATCHSingle<T> last() {
        return new SingleWrapper<>(new Last<>(this));
    }

    private static class Last<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {

        private Last(SCRATCHObservable<INOUT> upstreamObservable) {
            super(upstreamObservable);
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback);
        }

        /**
         * Holds back every value and, when upstream completes, emits only the most recent one and
         * then completes. subscriptionToken doubles as the flag that at least one value arrived,
         * so a null value still counts; with no value, completion becomes NO_SUCH_ELEMENT_ERROR.
         * Example: 1, 2, 3 then completion yields event 3 followed by completion.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private INOUT lastValue;
            private SCRATCHObservableToken subscriptionToken;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate) {
                super(delegate);
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new ParentTokenWrapper(decoratedToken));
            }

            @Override
            public void onCompleted() {
                if (subscriptionToken != null) {
                    SCRATCHObservableToken parentToken = decoratedToken();
                    // super.onCompleted is reached only if downstream did not cancel while
                    // handling the value, and it checks the decorated token before forwarding.
                    delegate.onEvent(parentToken, lastValue);
                    if (!parentToken.isCancelled()) {
                        super.onCompleted();
                    }
                } else {
                    delegate.onError(NO_SUCH_ELEMENT_ERROR);
                }
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                subscriptionToken = token;
                lastValue = data;
            }
        }
    }

    /**
     * Shared error instance that first and last send for an upstream that completes without a
     * value.
     */
    public static final SCRATCHOperationError NO_SUCH_ELEMENT_ERROR = new SCRATCHError(0, "NO_SUCH_ELEMENT_ERROR");

    /**
     * Passes a value only when it differs by equals from the last value passed.
     */
    public final SCRATCHObservable<T> distinctUntilChanged() {
        return new DistinctUntilChanged<>(this);
    }

    private static class DistinctUntilChanged<T> extends SCRATCHObservableProxy<T,T> {
        private DistinctUntilChanged(SCRATCHObservable<T> upstreamObservable) {
            super(upstreamObservable);
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new CallbackWrapper<>(callback);
        }

        /**
         * lastResult holds the last value sent downstream and starts as null, which also stands
         * for nothing sent yet. Nulls before the first non-null value are dropped; after a
         * non-null value, a null is sent and resets that state. Example: null, 1, 1, 2, null,
         * null, 3 emits 1, 2, null, 3.
         */
        private static class CallbackWrapper<T> extends ProxyWrappedCallback<T, T> {
            private T lastResult;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> delegate) {
                super(delegate);
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, T data) {
                if (lastResult == null && data != null) {
                    // We never triggered the callback
                    // We have to trigger the callback in any case
                    triggerCallback(delegate, data);
                } else if (lastResult != null) {
                    // The check runs only once a value is stored, so the first array value is
                    // delivered and the next event throws.
                    if (lastResult instanceof Object[]) {
                        throw new RuntimeException("distinctUntilChanged() is not supported on Object[] (j2js limitation)");
                    }
                    if (!lastResult.equals(data)) {
                        // The value has changed
                        triggerCallback(delegate, data);
                    }
                }
            }

            private void triggerCallback(SCRATCHObservableCallback<T> delegate, T data) {
                this.lastResult = data;
                delegate.onEvent(decoratedToken(), data);
            }
        }
    }

    public SCRATCHObservable<T> observeOn(SCRATCHExecutionQueue queue) {
        return new ObserveOn<>(this, queue);
    }

    /**
     * Moves every downstream call onto the given queue as a task, in arrival order. Each task
     * checks the decorated token when it runs, so cancelling drops queued events, completion and
     * errors that have not run yet.
     */
    private static class ObserveOn<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final SCRATCHExecutionQueue queue;

        private ObserveOn(SCRATCHObservable<INOUT> upstreamObservable, SCRATCHExecutionQueue queue) {
            super(upstreamObservable);
            // Events are always delivered through a serial queue
            this.queue = SCRATCHSerialQueue.wrapExecutionQueueIfNotSerial(queue);
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback, queue);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            // The queue's toString is cut at its identity hash before it is recorded.
            result.set("executionQueue", cleanFunctionName(queue.toString()));
            super.doDescribe(result);
        }

        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private final SCRATCHExecutionQueue queue;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHExecutionQueue queue) {
                super(delegate);
                this.queue = queue;
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                // The decorated token is captured now, so the task checks the same token that
                // downstream can cancel.
                queue.add(new OnEventQueueTask<>(delegate, decoratedToken(), data));
            }

            @Override
            public void onCompleted() {
                queue.add(new OnCompletedQueueTask<>(delegate, decoratedToken()));
            }

            @Override
            public void onError(SCRATCHOperationError e) {
                queue.add(new OnErrorQueueTask<>(delegate, decoratedToken(), e));
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                // The ParentTokenWrapper gives downstream a cancel flag of its own that the queued
                // tasks consult, and its cancel also reaches the upstream token.
                return super.decorateSubscriptionTokenSynchronous(new ParentTokenWrapper(decoratedToken));
            }

            private static class OnCompletedQueueTask<T> implements SCRATCHNormalQueueTask {
                private final SCRATCHObservableCallbackWithLifecycle<T> delegate;
                private final SCRATCHObservableToken token;

                private OnCompletedQueueTask(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token) {
                    this.delegate = delegate;
                    this.token = token;
                }

                @Override
                public void run() {
                    if (!token.isCancelled()) {
                        delegate.onCompleted();
                    }
                }
            }

            private static class OnEventQueueTask<INOUT> implements SCRATCHNormalQueueTask {
                private final SCRATCHObservableCallbackWithLifecycle<INOUT> delegate;
                private final SCRATCHObservableToken decoratedToken;
                private final INOUT data;

                private OnEventQueueTask(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken decoratedToken, INOUT data) {
                    this.delegate = delegate;
                    this.decoratedToken = decoratedToken;
                    this.data = data;
                }

                @Override
                public void run() {
                    if (!decoratedToken.isCancelled()) {
                        delegate.onEvent(decoratedToken, data);
                    }
                }

                @Override
                public String getDebugId() {
                    return SCRATCHDebug.getDebugId(delegate);
                }
            }

            private static class OnErrorQueueTask<T> implements SCRATCHNormalQueueTask {
                private final SCRATCHObservableCallbackWithLifecycle<T> delegate;
                private final SCRATCHObservableToken token;
                private final SCRATCHOperationError error;

                private OnErrorQueueTask(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, SCRATCHOperationError error) {
                    this.delegate = delegate;
                    this.token = token;
                    this.error = error;
                }

                @Override
                public void run() {
                    if (!token.isCancelled()) {
                        delegate.onError(error);
                    }
                }
            }
        }
    }

    /**
     * Delegates to the share transformer from the configuration; the sharing behaviour is defined
     * there.
     */
    public final SCRATCHObservable<T> share() {
        return this.compose((SCRATCHObservableTransformer<? super T,? extends T>)configuration().shareTransformer);
    }

    /**
     * Mutates this instance and returns it for chaining; describe and the operator descriptions
     * pick the name up.
     */
    public final SCRATCHObservable<T> setName(String name) {
        this.name = name;
        return this;
    }

    protected String name = null;

    /**
     * Falls back to the runtime class's simple name, so unnamed operators describe themselves as
     * Map, Filter and so on.
     */
    public String getName() {
        if (this.name != null) {
            return this.name;
        } else {
            return this.getClass().getSimpleName();
        }
    }

    /**
     * Builds a fresh node holding the name, then lets the concrete type fill in details; proxies
     * add their upstream recursively.
     */
    public SCRATCHJsonNode describe() {
        SCRATCHMutableJsonNode result = configuration().jsonFactory.createMutableJsonNode();
        result.set("name", getName());
        doDescribe(result);
        return result;
    }

    protected abstract void doDescribe(SCRATCHMutableJsonNode result);

    /**
     * A count of zero or less returns this stream unchanged; otherwise a filter drops the first
     * skipCount values.
     */
    public final SCRATCHObservable<T> skip(int skipCount) {
        if (skipCount > 0) {
            return filter(new SCRATCHSkipFirstElementsFilter<T>(skipCount));
        } else {
            return this;
        }
    }

    /**
     * Prepends the given values, sent synchronously to each new subscriber when it subscribes.
     */
    @SafeVarargs
    public final SCRATCHObservable<T> startWith(final T... values) {
        return new StartWith<>(this, values);
    }

    /**
     * Sends defaultValue to a new subscriber if the upstream sent no value during subscription.
     */
    public final SCRATCHObservable<T> defaultValueOnSubscription(T defaultValue) {
        return new DefaultValueOnSubscription<>(this, defaultValue);
    }


    private static class DefaultValueOnSubscription<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final INOUT defaultValue;

        private DefaultValueOnSubscription(SCRATCHObservable<INOUT> upstreamObservable, INOUT defaultValue) {
            super(upstreamObservable);
            this.defaultValue = defaultValue;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback, defaultValue);
        }

        /**
         * The default-value task is queued only after the upstream subscribe has returned, so any
         * value the upstream sent synchronously has been counted before it runs.
         */
        @Override
        protected void afterSubscribe(ProxyWrappedCallback<INOUT, INOUT> proxyCallback) {
            super.afterSubscribe(proxyCallback);
            ((CallbackWrapper<INOUT>) proxyCallback).dispatchDefaultValueAfterSubscription();
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("defaultValue", String.valueOf(defaultValue));
            super.doDescribe(result);
        }

        /**
         * Upstream events and the default-value task share one serial queue, and
         * dispatchedValueCount records how many upstream values reached downstream. The default
         * goes out only if that count is still zero when its task runs. Example: an upstream that
         * emits 5 while subscribing raises the count to 1, so the default is skipped; a silent
         * upstream leaves it at 0, and the default is sent.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private final AtomicInteger dispatchedValueCount = new AtomicInteger();
            private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
            private final INOUT defaultValue;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, INOUT defaultValue) {
                super(delegate);
                this.defaultValue = defaultValue;
            }

            @Override
            public void onEvent(final SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, final SCRATCHObservableToken token, final INOUT data) {
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        // Values whose token was cancelled before their task ran are neither
                        // counted nor delivered.
                        if (!token.isCancelled()) {
                            dispatchedValueCount.incrementAndGet();
                            delegate.onEvent(token, data);
                        }
                    }
                });
            }

            public void dispatchDefaultValueAfterSubscription() {
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        SCRATCHObservableToken decorator = decoratedToken();
                        // getAndDecrement reads the count and moves it below zero in one step; the
                        // default is also skipped when no decorated token was stored or it has
                        // been cancelled.
                        if (dispatchedValueCount.getAndDecrement() == 0 && decorator != null && !decorator.isCancelled()) {
                            delegate.onEvent(decorator, defaultValue);
                        }
                    }
                });
            }
        }
    }


    /**
     * Stores the prefix array and replays it to each subscriber; the description lists each value
     * by index using its toString.
     */
    private static class StartWith<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final INOUT[] values;

        @SafeVarargs
        private StartWith(SCRATCHObservable<INOUT> upstreamObservable, INOUT... values) {
            super(upstreamObservable);
            this.values = values;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback, values);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("valuesCount", values.length);
            SCRATCHMutableJsonArray valuesDescription = configuration().jsonFactory.createMutableJsonArray();
            int counter = 0;
            for (INOUT value : values) {
                SCRATCHMutableJsonNode valueDescription = configuration().jsonFactory.createMutableJsonNode();
                valueDescription.set("[" + counter + "]", value.toString());
                valuesDescription.add(valueDescription);
                counter++;
            }
            result.set("values", valuesDescription);
            super.doDescribe(result);
        }

        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private final INOUT[] values;

            @SafeVarargs
            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, INOUT... values) {
                super(delegate);
                this.values = values;
            }

            /**
             * onSubscribe is forwarded first so downstream holds its token, then the prefix values
             * are sent in order. Example: startWith(1, 2) over an upstream that emits 3 after
             * subscription delivers 1, 2, 3. The loop stops early if downstream cancels while
             * handling a value.
             */
            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                super.onSubscribe(token);

                SCRATCHObservableToken wrappedDecoratedToken = decoratedToken();
                // Dispatch all the values synchronously
                for (INOUT value : values) {
                    if (wrappedDecoratedToken.isCancelled()) {
                        break;
                    }
                    delegate.onEvent(wrappedDecoratedToken, value);
                }
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                delegate.onEvent(decoratedToken(), data);
            }
        }
    }

    /**
     * Values for which passesFilter returns false are dropped; completion and error pass through.
     */
    public final SCRATCHObservable<T> filter(final SCRATCHFilter<? super T> filter) {
        return new Filter<T>(this, filter);
    }

    private static class Filter<T> extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHFilter<? super T> predicate;

        private Filter(SCRATCHObservable<T> upstreamObservable, SCRATCHFilter<? super T> predicate) {
            super(upstreamObservable);
            this.predicate = predicate;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new Filter.CallbackWrapper<>(callback, predicate);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("filter", cleanFunctionName(predicate.toString()));
            super.doDescribe(result);
        }

        private static class CallbackWrapper<T> extends ProxyWrappedCallback<T, T> {
            private final SCRATCHFilter<? super T> predicate;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHFilter<? super T> predicate) {
                super(delegate);
                this.predicate = predicate;
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, T data) {
                if (predicate.passesFilter(data)) {
                    delegate.onEvent(decoratedToken(), data);
                }
            }
        }
    }

    /**
     * Converts the duration to milliseconds and defers to the TimeUnit form.
     */
    public final SCRATCHObservable<T> debounce(SCRATCHDuration duration) {
        return debounce(duration.toMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * A timeout that converts to zero milliseconds or less returns this stream unchanged. Example:
     * 500 microseconds has a toMillis of 0, so no debouncing is added, while 2 seconds gives a
     * fixed selector of 2000 ms.
     */
    public final SCRATCHObservable<T> debounce(long timeout, TimeUnit unit) {
        long timeoutInMilliseconds = unit.toMillis(timeout);
        if (timeoutInMilliseconds <= 0) {
            return this;
        } else {
            return new Debounce<T>(this, new Debounce.Selector<T>(timeoutInMilliseconds));
        }
    }

    /**
     * @deprecated use debounce(long, TimeUnit) instead
     */
    @Deprecated
    public final SCRATCHObservable<T> debounce(long timeoutInMilliseconds) {
        return debounce(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * The selector chooses a delay for each value; a delay of zero or less sends that value at
     * once and drops any pending one.
     */
    public final SCRATCHObservable<T> debounce(SCRATCHFunction<? super T, Long> selector) {
        return new Debounce<T>(this, selector);
    }

    private static class Debounce<T> extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHFunction<? super T, Long> selector;
        private final SCRATCHTimerFactory innerTimerFactory;

        private Debounce(SCRATCHObservable<T> upstreamObservable, SCRATCHFunction<? super T, Long> selector) {
            this(upstreamObservable, selector, configuration().timerFactory);
        }

        private Debounce(SCRATCHObservable<T> upstreamObservable, SCRATCHFunction<? super T,Long> selector, SCRATCHTimerFactory innerTimerFactory) {
            super(upstreamObservable);
            this.selector = selector;
            this.innerTimerFactory = innerTimerFactory;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new CallbackWrapper<T>(callback, selector, innerTimerFactory);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("debounceInterval", selector.toString());
            super.doDescribe(result);
        }

        /**
         * Constant delay selector; its toString shows the delay in milliseconds, which is what
         * doDescribe records as debounceInterval.
         */
        private static class Selector<T> implements SCRATCHFunction<T, Long> {
            private final long timeoutInMilliseconds;

            public Selector(long timeoutInMilliseconds) {
                this.timeoutInMilliseconds = timeoutInMilliseconds;
            }

            @Override
            public Long apply(T input) {
                return timeoutInMilliseconds;
            }

            @Override
            public String toString() {
                return Long.toString(timeoutInMilliseconds);
            }
        }

        /**
         * Delays each value by its selected time and drops it if another value arrives first.
         * timerRef holds the single pending timer, and each new value replaces and cancels it.
         * Delivery, whether immediate or from a timer, goes through the serial pass-through path,
         * so the token check happens when the task runs.
         */
        private static class CallbackWrapper<T> extends ProxyWrappedCallbackWithSerialQueueEventPassThrough<T> {
            private final AtomicReference<SCRATCHTimer> timerRef = new AtomicReference<>();
            private final SCRATCHFunction<? super T, Long> selector;
            private final SCRATCHTimerFactory innerTimerFactory;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHFunction<? super T, Long> selector, SCRATCHTimerFactory innerTimerFactory) {
                super(delegate);
                this.selector = selector;
                this.innerTimerFactory = innerTimerFactory;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                // The decorated token cancels the pending timer before cancelling upstream, so a
                // delayed value still waiting is discarded on cancel.
                return super.decorateSubscriptionTokenSynchronous(new DebounceParentTokenWrapper<>(decoratedToken, this));
            }

            /**
             * Overrides the queued entry point, so timer bookkeeping happens on the calling thread
             * and only the final delivery is queued. Example with a fixed 300 ms delay: a arrives
             * at 0 ms and b at 100 ms; b's timer replaces a's, so only b is delivered, at about
             * 400 ms.
             */
            @Override
            public void onEvent(SCRATCHObservableToken token, T data) {
                SCRATCHObservableToken parentToken = decoratedToken();
                long timeoutInMilliseconds = selector.apply(data);
                if (timeoutInMilliseconds > 0) {
                    // The new timer is stored and the old one taken out in a single getAndSet, and
                    // the old one is cancelled right after.
                    SCRATCHTimer timer = innerTimerFactory.createNew();
                    SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(timer));
                    timer.schedule(new TimerCallback<>(this, parentToken, data, timer), timeoutInMilliseconds);
                } else {
                    // A non-positive delay cancels any pending value, so an earlier delayed value
                    // cannot arrive after this one.
                    SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));
                    super.onEvent(token, data);
                }
            }

            /**
             * compareAndSet clears timerRef only if no newer timer has replaced this one in the
             * meantime.
             */
            public void onTimeCompletion(SCRATCHObservableToken decoratedToken, T data, SCRATCHTimer timer) {
                super.onEvent(decoratedToken, data);
                timerRef.compareAndSet(timer, null);
            }

            private static class DebounceParentTokenWrapper<T> extends ParentTokenWrapper {
                private final SCRATCHWeakReference<CallbackWrapper<T>> weakParent;

                public DebounceParentTokenWrapper(SCRATCHObservableToken parentToken, CallbackWrapper<T> parent) {
                    super(parentToken);
                    weakParent = new SCRATCHWeakReference<>(parent);
                }

                @Override
                public void cancel() {
                    CallbackWrapper<T> parent = weakParent.get();
                    if (parent != null) {
                        SCRATCHCancelableUtil.safeCancel(parent.timerRef.getAndSet(null));
                    }
                    super.cancel();
                }
            }

            /**
             * Holds the wrapper strongly, so a pending timer keeps the subscription's wrapper
             * alive until it fires, and holds the timer only weakly, using it to identify the
             * timer when clearing timerRef.
             */
            private static class TimerCallback<T> implements SCRATCHTimerCallback {
                private final CallbackWrapper<T> strongParent;
                private final SCRATCHWeakReference<SCRATCHTimer> weakParentTimer;
                private final SCRATCHObservableToken decoratedToken;
                private final T data;

                private TimerCallback(CallbackWrapper<T> strongParent, SCRATCHObservableToken decoratedToken, T data, SCRATCHTimer timer) {
                    this.strongParent = strongParent;
                    this.weakParentTimer = new SCRATCHWeakReference<>(timer);
                    this.decoratedToken = decoratedToken;
                    this.data = data;
                }

                @Override
                public void onTimeCompletion() {
                    this.strongParent.onTimeCompletion(decoratedToken, data, weakParentTimer.get());
                }
            }
        }
    }

    /**
     * Fails the stream with SCRATCHTimeoutError when no event arrives within duration after
     * subscription or after the previous event; source names the stream in the error message.
     */
    public final SCRATCHObservable<T> timeout(SCRATCHDuration duration, String source) {
        return new Timeout<>(this, duration, configuration().timerFactory, source);
    }

    private static class Timeout<T> extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHDuration timeout;
        private final SCRATCHTimerFactory innerTimerFactory;
        private final String source;

        private Timeout(SCRATCHObservable<T> upstreamObservable, SCRATCHDuration timeout, SCRATCHTimerFactory innerTimerFactory, String source) {
            super(upstreamObservable);
            // Durations under one millisecond are rejected here, when the operator is built.
            Validate.isTrue(timeout.toMillis() > 0);
            this.timeout = timeout;
            this.innerTimerFactory = innerTimerFactory;
            this.source = source;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new TimeoutCallbackWrapper<T>(callback, timeout, innerTimerFactory, source);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("timeout", timeout.toString());
            result.set("source", source);
            super.doDescribe(result);
        }

        /**
         * Uses eventCount as a generation number: subscription and every event, completion and
         * error increment it, and each timer records the value current when it was scheduled. A
         * timer raises the error only if the count still matches when its task runs, so a timer
         * made stale by a later event is ignored even if its cancel came too late. Example:
         * subscription sets generation 1; an event raises it to 2 and arms a timer for 2; if the
         * generation 1 timer still fires, 1 differs from 2 and nothing happens.
         */
        private static class TimeoutCallbackWrapper<T> extends ProxyWrappedCallbackWithSerialQueueEventPassThrough<T> {
            private final SCRATCHDuration timeout;
            private final SCRATCHTimerFactory innerTimerFactory;
            private final AtomicReference<SCRATCHTimer> timerRef = new AtomicReference<>();
            private final AtomicInteger eventCount = new AtomicInteger(0);
            private final String source;

            private TimeoutCallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> serialObserver, SCRATCHDuration timeout, SCRATCHTimerFactory innerTimerFactory, String source) {
                super(serialObserver);
                this.timeout = timeout;
                this.innerTimerFactory = innerTimerFactory;
                this.source = source;
            }

            /**
             * On cancel, cancels upstream first, then asks the wrapper to stop its timer on the
             * serial queue.
             */
            private static class TimeoutToken<T> extends ParentTokenWrapper {
                private final SCRATCHWeakReference<TimeoutCallbackWrapper<T>> weakParent;

                private TimeoutToken(SCRATCHObservableToken parentToken, TimeoutCallbackWrapper<T> parent) {
                    super(parentToken);
                    weakParent = new SCRATCHWeakReference<>(parent);
                }

                @Override
                public void cancel() {
                    super.cancel();
                    TimeoutCallbackWrapper<T> parent = weakParent.get();
                    if (parent != null) {
                        parent.subscriptionCancelled();
                    }
                }
            }

            /**
             * Holds the wrapper weakly, so a pending timer does not keep a dropped subscription
             * alive; if the wrapper is gone, the timeout is ignored.
             */
            private static class TimerCallback<T> implements SCRATCHTimerCallback {
                private final SCRATCHWeakReference<TimeoutCallbackWrapper<T>> weakParent;
                private final int timerEventNumber;
                private final SCRATCHObservableToken subscriptionToken;

                public TimerCallback(TimeoutCallbackWrapper<T> parent, int timerEventNumber, SCRATCHObservableToken subscriptionToken) {
                    weakParent = new SCRATCHWeakReference<>(parent);
                    this.timerEventNumber = timerEventNumber;
                    this.subscriptionToken = subscriptionToken;
                }

                @Override
                public void onTimeCompletion() {
                    TimeoutCallbackWrapper<T> parent = weakParent.get();
                    if (parent != null) {
                        parent.triggerTimeoutError(timerEventNumber, subscriptionToken);
                    }
                }
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new TimeoutToken<T>(decoratedToken, this));
            }

            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                // The first timer starts before onSubscribe is forwarded, so time spent in the
                // downstream onSubscribe counts toward the first timeout.
                SCRATCHTimer timer = innerTimerFactory.createNew();
                SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(timer));
                int timerEventNumber = eventCount.incrementAndGet();
                // The timer records the token passed to onSubscribe, and that token is what
                // executeTimeoutError later checks for cancellation.
                timer.schedule(new TimerCallback<>(this, timerEventNumber, token), timeout.toMillis());
                super.onSubscribe(token);
            }

            @Override
            protected void executeOnEvent(SCRATCHObservableToken token, T data) {
                // Inside the serial task, the generation bump and timer cancel happen before
                // delivery, and a new timer is armed only if the upstream token is still live
                // afterwards.
                int timerEventNumber = eventCount.incrementAndGet();
                SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));

                // Passing the decorated token means downstream receives the token it can cancel
                // rather than the upstream one.
                super.executeOnEvent(decoratedToken, data);

                if (!token.isCancelled()) {
                    final SCRATCHTimer timer = innerTimerFactory.createNew();
                    timerRef.set(timer);
                    timer.schedule(new TimerCallback<T>(this, timerEventNumber, token), timeout.toMillis());
                }
            }

            /**
             * Bumping the generation invalidates any queued timeout, and the decorated token is
             * cancelled after delivery, which cancels upstream and, through TimeoutToken, queues a
             * timer stop.
             */
            @Override
            protected void executeOnCompleted() {
                eventCount.incrementAndGet();
                SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));

                super.executeOnCompleted();

                decoratedToken.cancel();
            }

            @Override
            protected void executeOnError(SCRATCHOperationError e) {
                eventCount.incrementAndGet();
                SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));

                super.executeOnError(e);

                decoratedToken.cancel();
            }

            @Override
            public String getDebugId() {
                return super.getDebugId() + "+source=" + source;
            }

            private void executeTimeoutError(int timerEventNumber, SCRATCHObservableToken subscriptionToken) {
                // Both checks are needed: the count rejects stale timers, and the cancelled token
                // rejects a timeout after unsubscription.
                if (eventCount.get() == timerEventNumber && !subscriptionToken.isCancelled()) {
                    SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));
                    // Going through executeOnError means the timeout also bumps the generation,
                    // cancels the token and reaches downstream only if the decorated token was
                    // still live.
                    executeOnError(new SCRATCHTimeoutError(String.format("%s timed out (%d ms)", source, timeout.toMillis())));
                }
            }

            /**
             * Timer callbacks do not touch the state directly; they queue the check on the same
             * serial queue the events use.
             */
            private void triggerTimeoutError(final int timerEventNumber, final SCRATCHObservableToken subscriptionToken) {
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        executeTimeoutError(timerEventNumber, subscriptionToken);
                    }
                });
            }

            /**
             * Cancellation can come from any thread, so the timer stop is also done as a queued
             * task.
             */
            private void subscriptionCancelled() {
                final AtomicReference<SCRATCHTimer> timerRef = this.timerRef;
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));
                    }
                });
            }
        }
    }

    /**
     * Runs the consumer on each value as a side effect before passing the same value on, built as
     * a map with an identity function.
     */
    public final SCRATCHObservable<T> doOnEvent(SCRATCHConsumer<T> consumer) {
        return this.map(new DoOnEvent<T>(consumer));
    }

    private static class DoOnEvent<T> implements SCRATCHFunction<T,T> {
        private final SCRATCHConsumer<T> consumer;

        public DoOnEvent(SCRATCHConsumer<T> consumer) {
            this.consumer = consumer;
        }

        @Override
        public T apply(T input) {
            this.consumer.accept(input);
            return input;
        }
    }

    /**
     * Emits the latest value at most once per interval, using a recurring timer.
     */
    public final SCRATCHObservable<T> sample(long interval, TimeUnit unit) {
        return new Sample<T>(this, interval, unit);
    }

    /**
     * Overload that takes the timer factory and date provider explicitly instead of reading them
     * from the configuration.
     */
    public final SCRATCHObservable<T> sample(long interval, TimeUnit unit, SCRATCHMockTimer.Factory timerFactory, SCRATCHDateProvider dateProvider) {
        return new Sample<>(this, interval, unit, timerFactory, dateProvider);
    }

    public final SCRATCHObservable<T> sample(SCRATCHDuration interval) {
        return sample(interval.toMillis(), TimeUnit.MILLISECONDS);
    }

    public final SCRATCHObservable<T> sample(SCRATCHDuration interval, SCRATCHMockTimer.Factory timerFactory, SCRATCHDateProvider dateProvider) {
        return sample(interval.toMillis(), TimeUnit.MILLISECONDS, timerFactory, dateProvider);
    }

    private static class Sample<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final long interval;
        private final TimeUnit unit;
        private final SCRATCHTimerFactory innerTimerFactory;
        private final SCRATCHDateProvider innerDateProvider;

        private Sample(SCRATCHObservable<INOUT> upstreamObservable, long interval, TimeUnit unit) {
            this(upstreamObservable, interval, unit, configuration().timerFactory, configuration().dateProvider);
        }

        private Sample(SCRATCHObservable<INOUT> upstreamObservable, long interval, TimeUnit unit, SCRATCHTimerFactory innerTimerFactory, SCRATCHDateProvider innerDateProvider) {
            super(upstreamObservable);
            this.interval = interval;
            this.unit = unit;
            this.innerTimerFactory = innerTimerFactory;
            this.innerDateProvider = innerDateProvider;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<INOUT>(callback, interval, unit, innerTimerFactory, innerDateProvider);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("interval", interval);
            result.set("unit", unit.toString());
            super.doDescribe(result);
        }

        /**
         * nextValue keeps only the latest upstream value; each timer tick takes and clears it and,
         * if one was present, sends it through the serial pass-through path. Ticks with no new
         * value send nothing, and because null marks the empty slot, a null upstream value is
         * never sent. Example with a 100 ms interval: a at 20 ms, b at 60 ms and c at 250 ms; the
         * tick at 100 sends b, the tick at 200 sends nothing and the tick at 300 sends c.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallbackWithSerialQueueEventPassThrough<INOUT> {
            private final AtomicReference<SCRATCHTimer> timerRef = new AtomicReference<>();
            private final AtomicReference<INOUT> nextValue = new AtomicReference<>();
            private final long interval;
            private final TimeUnit unit;
            private final SCRATCHTimerFactory innerTimerFactory;
            private final SCRATCHDateProvider innerDateProvider;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> callback, long interval, TimeUnit unit, SCRATCHTimerFactory innerTimerFactory, SCRATCHDateProvider innerDateProvider) {
                super(callback);
                this.interval = interval;
                this.unit = unit;
                this.innerTimerFactory = innerTimerFactory;
                this.innerDateProvider = innerDateProvider;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                // The recurring timer is built during decoration so the decorated token can own
                // it; cancelling that token stops the timer before cancelling upstream.
                SCRATCHTimer timer = new SCRATCHRecurringTimer(innerTimerFactory, innerDateProvider);
                timerRef.getAndSet(timer);
                return super.decorateSubscriptionTokenSynchronous(new SampleTokenWrapper(decoratedToken, timer));
            }

            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                super.onSubscribe(token);

                // Scheduling waits for onSubscribe so the decorated token handed to the timer
                // callback is already set.
                timerRef.get().schedule(new TimerCallback<>(this, nextValue, decoratedToken()), unit.toMillis(interval));
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, INOUT data) {
                // Replaces the queued onEvent entirely: values are only stored here, never queued.
                nextValue.set(data);
            }

            public void onSampledEvent(SCRATCHObservableToken token, INOUT data) {
                super.onEvent(token, data);
            }

            /**
             * Holds the wrapper weakly, so a tick after the wrapper is collected only clears the
             * slot.
             */
            private static class TimerCallback<INOUT> implements SCRATCHTimerCallback {
                private final SCRATCHWeakReference<CallbackWrapper<INOUT>> weakParent;
                private final AtomicReference<INOUT> nextValue;
                private final SCRATCHObservableToken decoratedToken;

                private TimerCallback(CallbackWrapper<INOUT> parent, AtomicReference<INOUT> nextValue, SCRATCHObservableToken decoratedToken) {
                    this.weakParent = new SCRATCHWeakReference<>(parent);
                    this.nextValue = nextValue;
                    this.decoratedToken = decoratedToken;
                }

                @Override
                public void onTimeCompletion() {
                    INOUT value = nextValue.getAndSet(null);
                    if (value != null) {
                        CallbackWrapper<INOUT> parent = weakParent.get();
                        if (parent != null) {
                            parent.onSampledEvent(decoratedToken, value);
                        }
                    }
                }

            }

            public static class SampleTokenWrapper extends ParentTokenWrapper {
                private final SCRATCHTimer timer;

                private SampleTokenWrapper(SCRATCHObservableToken parentToken, SCRATCHTimer timer) {
                    super(parentToken);
                    this.timer = timer;
                }

                @Override
                public void cancel() {
                    timer.cancel();
                    super.cancel();
                }
            }
        }
    }

    /**
     * Maps each upstream value to an inner observable and forwards only the values of the most
     * recent inner stream.
     */
    public final <R> SCRATCHObservable<R> switchMap(final SCRATCHFunction<? super T,SCRATCHObservable<R>> func) {
        return new SwitchMap<T,R>(this, func);
    }

    /**
     * Constant selector that ignores the error and returns the same fallback stream for every
     * error.
     */
    public static class OnErrorResumeNextWithObservableHandlingFunction<T> implements SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> {

        private final SCRATCHObservable<T> observableForResume;

        public OnErrorResumeNextWithObservableHandlingFunction(SCRATCHObservable<T> observableForResume) {
            this.observableForResume = observableForResume;
        }

        @Override
        public SCRATCHObservable<T> apply(SCRATCHOperationError input) {
            return this.observableForResume;
        }
    }

    /**
     * On an upstream error, continues with the given observable instead of failing.
     */
    public final SCRATCHObservable<T> onErrorResumeNextWithObservable(SCRATCHObservable<T> observable) {
        return new OnErrorResumeNextWithObservable<T>(this, observable);
    }

    /**
     * On an upstream error, chooses the fallback stream from the error through the given function.
     */
    public final SCRATCHObservable<T> onErrorResumeNextWithSelector(SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> errorHandlingFunction) {
        return new OnErrorResumeNextWithSelector<T>(this, errorHandlingFunction);
    }

    private static class OnErrorResumeNextWithSelector<T>extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> errorHandlingFunction;

        private OnErrorResumeNextWithSelector(SCRATCHObservable<T> upstreamObservable, SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> errorHandlingFunction) {
            super(upstreamObservable);
            this.errorHandlingFunction = errorHandlingFunction;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new OnErrorResumeNextCallbackWrapper<>(callback, errorHandlingFunction);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("errorHandlingFunction", errorHandlingFunction.toString());
            super.doDescribe(result);
        }

    }

    private static class OnErrorResumeNextWithObservable<T> extends SCRATCHObservableProxy<T,T> {
        private final SCRATCHObservable<T> observableToUseForResume;

        private OnErrorResumeNextWithObservable(SCRATCHObservable<T> upstreamObservable, SCRATCHObservable<T> observableToUseForResume) {
            super(upstreamObservable);
            this.observableToUseForResume = observableToUseForResume;
        }

        @Override
        protected ProxyWrappedCallback<T, T> wrapCallback(SCRATCHObservableCallbackWithLifecycle<T> callback) {
            return new OnErrorResumeNextCallbackWrapper<>(callback, new OnErrorResumeNextWithObservableHandlingFunction<T>(observableToUseForResume));
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("observableToUseForResume", observableToUseForResume.describe());
            super.doDescribe(result);
        }
    }


    /**
     * Passes upstream values through until an error; it then subscribes to the fallback chosen by
     * errorHandlingFunction through its own subscription manager and forwards that stream's
     * values, error and completion with the same decorated token. The upstream error itself is not
     * forwarded, and upstream completion passes through unchanged.
     */
    private static class OnErrorResumeNextCallbackWrapper<T> extends ProxyWrappedCallback<T, T> {
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> errorHandlingFunction;

        private OnErrorResumeNextCallbackWrapper(SCRATCHObservableCallbackWithLifecycle<T> callback, SCRATCHFunction<SCRATCHOperationError,SCRATCHObservable<T>> errorHandlingFunction) {
            super(callback);
            this.errorHandlingFunction = errorHandlingFunction;
        }

        @Override
        protected void onEvent(SCRATCHObservableCallbackWithLifecycle<T> delegate, SCRATCHObservableToken token, T data) {
            // Upstream values carry the decorated token, so a downstream cancel still goes through
            // OnErrorResumeNextToken.
            delegate.onEvent(decoratedToken, data);
        }

        @Override
        public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
            return super.decorateSubscriptionTokenSynchronous(new OnErrorResumeNextToken<>(this, decoratedToken));
        }

        /**
         * Each upstream error subscribes one fallback, and all of them are registered with the
         * same subscription manager, which one cancel ends.
         */
        @Override
        public void onError(SCRATCHOperationError error) {
            SCRATCHObservable<T> followingObservable = errorHandlingFunction.apply(error);
            followingObservable.subscribe(subscriptionManager, new SCRATCHConsumer<T>() {
                @Override
                public void accept(T data) {
                    // Fallback values carry the original decorated token, so a single token covers
                    // both the upstream and the fallback.
                    delegate.onEvent(decoratedToken, data);
                }
            }, new SCRATCHConsumer<SCRATCHOperationError>() {
                @Override
                public void accept(SCRATCHOperationError followingError) {
                    delegate.onError(followingError);
                }
            }, new SCRATCHAction() {
                @Override
                public void run() {
                    delegate.onCompleted();
                }
            });
        }

        private void subscriptionCancelled() {
            // Cancels the manager that holds the fallback subscriptions.
            subscriptionManager.cancel();
        }
    }

    /**
     * Decorated token that holds the upstream token strongly and the wrapper weakly. The first
     * cancel cancels upstream and then the wrapper's subscription manager, ending any fallback;
     * later cancels do nothing, and it is ready to clean as soon as it is cancelled.
     */
    private static class OnErrorResumeNextToken<T> implements SCRATCHObservableToken, SCRATCHCancelableCleanable {
        private final AtomicBoolean isCancelled = new AtomicBoolean();
        private final SCRATCHWeakReference<OnErrorResumeNextCallbackWrapper<T>> weakParent;
        private final SCRATCHObservableToken parentToken;

        private OnErrorResumeNextToken(OnErrorResumeNextCallbackWrapper<T> parent, SCRATCHObservableToken parentToken) {
            this.weakParent = new SCRATCHWeakReference<>(parent);
            this.parentToken = parentToken;
        }

        @Override
        public void cancel() {
            if (isCancelled.compareAndSet(false, true)) {
                parentToken.cancel();
                OnErrorResumeNextCallbackWrapper<T> parent = weakParent.get();
                if (parent != null) {
                    parent.subscriptionCancelled();
                }
            }
        }

        @Override
        public boolean isCancelled() {
            return isCancelled.get();
        }

        @Override
        public boolean isReadyToClean() {
            return isCancelled.get();
        }
    }

    private static class SwitchMap<INPUT,OUTPUT> extends SCRATCHObservableProxy<INPUT,OUTPUT> {
        private final SCRATCHFunction<? super INPUT,SCRATCHObservable<OUTPUT>> func;

        private SwitchMap(SCRATCHObservable<INPUT> upstreamObservable, SCRATCHFunction<? super INPUT,SCRATCHObservable<OUTPUT>> func) {
            super(upstreamObservable);
            this.func = func;
        }

        @Override
        protected ProxyWrappedCallback<INPUT, OUTPUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<OUTPUT> callback) {
            return new MapCallbackWrapper<>(callback, func, this);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("func", cleanFunctionName(func.toString()));
            super.doDescribe(result);
        }


        /**
         * Each upstream value cancels the current inner subscription and subscribes to the new
         * inner stream on a serial queue. currentSwitchCallbackWrapper holds the single active
         * inner callback; finding it set right after detaching means two values were being handled
         * at once, which is reported with the upstream's description. The stream completes only
         * after both the upstream and the current inner stream have completed, and an error from
         * either ends it.
         */
        private static class MapCallbackWrapper<INPUT, OUTPUT> extends ProxyWrappedCallback<INPUT, OUTPUT> {
            private final SCRATCHFunction<? super INPUT,SCRATCHObservable<OUTPUT>> func;
            private final AtomicReference<SwitchCallbackWrapper<INPUT, OUTPUT>> currentSwitchCallbackWrapper = new AtomicReference<>();
            private final SCRATCHWeakReference<SwitchMap<INPUT,OUTPUT>> weakParentObservable;
            /**
             * Guards the single terminal call: whichever of completion or error wins the
             * compareAndSet is sent, and the other is dropped.
             */
            private final AtomicBoolean completedDispatched = new AtomicBoolean();
            private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
            private boolean upstreamIsCompleted;
            // No inner observable is active until the first upstream event
            private boolean childIsCompleted = true;
            private SCRATCHOperationError streamError;

            private MapCallbackWrapper(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHFunction<? super INPUT,SCRATCHObservable<OUTPUT>> func, SwitchMap<INPUT,OUTPUT> parentObservable) {
                super(delegate);
                this.func = func;
                this.weakParentObservable = new SCRATCHWeakReference<>(parentObservable);
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new SwitchMapToken<>(this, decoratedToken));
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHObservableToken token, INPUT data) {
                // Detaching before subscribing to the new inner stream stops the old stream's
                // values before the new one starts.
                detachFromInnerObservable();

                SwitchCallbackWrapper<INPUT, OUTPUT> switchCallbackWrapper = new SwitchCallbackWrapper<>(this, delegate, decoratedToken());
                if (!currentSwitchCallbackWrapper.compareAndSet(null, switchCallbackWrapper)) {
                    SwitchMap<INPUT,OUTPUT> parentObservable = weakParentObservable.get();
                    String parentObservableDescription = parentObservable != null ? parentObservable.describe().toString() : "";
                    throw new RuntimeException("A race condition has occurred: there already is another registered innerObservable. Try making the `upstream` observable serialized by calling `serialize()` on it. SourceObservable " + parentObservableDescription);
                }
                // Marked before func runs, so an inner stream that completes synchronously during
                // subscribe sets it back to true.
                childIsCompleted = false;
                SCRATCHObservable<OUTPUT> innerObservable = func.apply(data);
                // observeOn with the shared serial queue orders every inner callback one task at a
                // time.
                innerObservable
                        .observeOn(serialQueue)
                        .subscribe(switchCallbackWrapper);
            }

            @Override
            public void onCompleted() {
                // Upstream completion alone does not end the stream while an inner stream is
                // active. Example: upstream sends A and B then completes; A's inner stream was
                // cancelled when B arrived, so completion waits until B's inner stream completes.
                upstreamIsCompleted = true;
                processObservableLifeCycle();
            }

            @Override
            public void onError(SCRATCHOperationError error) {
                // An upstream error cancels the inner stream and is sent at once, regardless of
                // childIsCompleted.
                upstreamIsCompleted = true;
                streamError = error;
                detachFromInnerObservable();
                processObservableLifeCycle();
            }

            private void detachFromInnerObservable() {
                SwitchCallbackWrapper<INPUT, OUTPUT> previousSwitchCallbackWrapper = currentSwitchCallbackWrapper.getAndSet(null);
                if (previousSwitchCallbackWrapper != null) {
                    SCRATCHCancelableUtil.safeCancel(previousSwitchCallbackWrapper.subscriptionToken);
                }
            }

            private void childObservableCompleted() {
                childIsCompleted = true;
                processObservableLifeCycle();
            }

            private void childObservableError(SCRATCHOperationError error) {
                streamError = error;
                processObservableLifeCycle();
            }

            /**
             * An error takes priority over completion; after the terminal call, the decorated
             * token is cancelled and the inner stream detached, so nothing further is sent.
             */
            private void processObservableLifeCycle() {
                if (streamError != null) {
                    if (completedDispatched.compareAndSet(false, true)) {
                        // The complete was not yet dispatched
                        super.onError(streamError);
                        subscriptionCancelled();
                    }
                } else if (upstreamIsCompleted && childIsCompleted && completedDispatched.compareAndSet(false, true)) {
                    super.onCompleted();
                    subscriptionCancelled();
                }
            }

            /**
             * Called by the token on downstream cancel and after a terminal call; re-entering
             * SwitchMapToken.cancel from here ends at its compareAndSet.
             */
            public void subscriptionCancelled() {
                SCRATCHCancelableUtil.safeCancel(decoratedToken());
                detachFromInnerObservable();
            }
        }

        /**
         * Same shape as OnErrorResumeNextToken: the first cancel cancels upstream, then tells the
         * wrapper to drop its inner stream.
         */
        private static class SwitchMapToken<INPUT, OUTPUT> implements SCRATCHObservableToken, SCRATCHCancelableCleanable {
            private final AtomicBoolean isCancelled = new AtomicBoolean();
            private final SCRATCHWeakReference<MapCallbackWrapper<INPUT, OUTPUT>> weakParent;
            private final SCRATCHObservableToken parentToken;

            private SwitchMapToken(MapCallbackWrapper<INPUT, OUTPUT> parent, SCRATCHObservableToken parentToken) {
                this.weakParent = new SCRATCHWeakReference<>(parent);
                this.parentToken = parentToken;
            }

            @Override
            public void cancel() {
                if (isCancelled.compareAndSet(false, true)) {
                    parentToken.cancel();
                    MapCallbackWrapper<INPUT, OUTPUT> parent = weakParent.get();
                    if (parent != null) {
                        parent.subscriptionCancelled();
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                return isCancelled.get();
            }

            @Override
            public boolean isReadyToClean() {
                return isCancelled.get();
            }
        }

        /**
         * Callback for one inner stream. It does not forward onSubscribe or completion downstream:
         * it keeps the inner subscription token so the outer wrapper can cancel it on the next
         * value, and reports completion and errors to the outer wrapper, which decides when the
         * whole stream ends. Values go downstream with the outer decorated token while that token
         * is live.
         */
        private static class SwitchCallbackWrapper<INPUT, OUTPUT> extends ProxyWrappedCallback<OUTPUT, OUTPUT> {
            private final SCRATCHWeakReference<MapCallbackWrapper<INPUT, OUTPUT>> weakParent;
            private final SCRATCHObservableToken mapDecoratedToken;
            private SCRATCHObservableToken subscriptionToken;

            private SwitchCallbackWrapper(MapCallbackWrapper<INPUT, OUTPUT> parent, SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHObservableToken mapDecoratedToken) {
                super(delegate);
                this.weakParent = new SCRATCHWeakReference<>(parent);
                this.mapDecoratedToken = mapDecoratedToken;
            }

            @Override
            protected void onEvent(SCRATCHObservableCallbackWithLifecycle<OUTPUT> delegate, SCRATCHObservableToken token, OUTPUT data) {
                if (!mapDecoratedToken.isCancelled()) {
                    delegate.onEvent(mapDecoratedToken, data);
                }
            }

            @Override
            public void onCompleted() {
                MapCallbackWrapper<INPUT, OUTPUT> parent = weakParent.get();
                if (parent == null) {
                    return;
                }
                parent.childObservableCompleted();
            }

            @Override
            public void onError(SCRATCHOperationError error) {
                MapCallbackWrapper<INPUT, OUTPUT> parent = weakParent.get();
                if (parent == null) {
                    return;
                }
                parent.childObservableError(error);
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                // Adopts the outer decorated token so the base checks pass and downstream sees one
                // token across all inner streams, while the incoming token is returned unchanged.
                this.decoratedToken = mapDecoratedToken;
                return decoratedToken;
            }

            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                subscriptionToken = token;
            }
        }
    }

    /**
     * Passes at most count values, then completes and cancels upstream.
     */
    public final SCRATCHObservable<T> take(int count) {
        return new Take<T>(this, count);
    }

    private static class Take<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final int remaining;

        private Take(SCRATCHObservable<INOUT> upstreamObservable, int remaining) {
            super(upstreamObservable);
            this.remaining = remaining;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new Take.CallbackWrapper<>(callback, remaining);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("remaining", remaining);
            super.doDescribe(result);
        }

        /**
         * Counts down on each value; at zero it completes unless downstream already cancelled,
         * then cancels upstream. Example: take(2) over a, b, c sends a, b and completion, and
         * cancels before c; take(0) completes in onSubscribe without any value.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private int remaining;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> callback, int remaining) {
                super(callback);
                this.remaining = remaining;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new SCRATCHObservable.ParentTokenWrapper(decoratedToken));
            }

            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                super.onSubscribe(token);

                if (remaining == 0) {
                    // If remaining == 0, then we don't dispatch anything
                    delegate.onCompleted();
                    token.cancel();
                }
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                SCRATCHObservableToken parentToken = decoratedToken();
                delegate.onEvent(parentToken, data);
                remaining--;
                // A value arriving after the count reached zero, or any value with a negative
                // count, makes this check fail.
                Validate.isTrue(remaining >= 0);
                if (remaining == 0) {
                    // If remaining == 0, then we're done. We can safely unsubscribe (which won't dispatch anything)
                    if (!parentToken.isCancelled()) {
                        delegate.onCompleted();
                    }
                    token.cancel();
                }
            }
        }
    }

    /**
     * Passes values while the predicate holds; the first failing value ends the stream with
     * completion and is not sent.
     */
    public final SCRATCHObservable<T> takeWhile(SCRATCHFunction<T,Boolean> predicate) {
        return new TakeWhile<T>(this, predicate, false);
    }

    /**
     * Stops at the first value for which the predicate is true, without sending it, by negating
     * the predicate.
     */
    public final SCRATCHObservable<T> takeUntil(SCRATCHFunction<T,Boolean> predicate) {
        return new TakeWhile<T>(this, new TakeWhile.InvertedPredicate<T>(predicate), false);
    }

    /**
     * Like takeWhile, but also sends the first failing value before completing.
     */
    public final SCRATCHObservable<T> takeWhileAndIncludeLastValue(SCRATCHFunction<T,Boolean> predicate) {
        return new TakeWhile<T>(this, predicate, true);
    }

    private static class TakeWhile<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final SCRATCHFunction<INOUT,Boolean> predicate;
        private final boolean includeLastValue;

        private TakeWhile(SCRATCHObservable<INOUT> upstreamObservable, SCRATCHFunction<INOUT,Boolean> predicate, boolean includeLastValue) {
            super(upstreamObservable);
            this.predicate = predicate;
            this.includeLastValue = includeLastValue;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback, predicate, includeLastValue);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("includeLastValue", includeLastValue);
            result.set("predicate", cleanFunctionName(predicate.toString()));
            super.doDescribe(result);
        }

        private static class InvertedPredicate<T> implements SCRATCHFunction<T,Boolean> {
            private final SCRATCHFunction<T,Boolean> predicate;

            public InvertedPredicate(SCRATCHFunction<T,Boolean> predicate) {
                this.predicate = predicate;
            }

            @Override
            public Boolean apply(T input) {
                return !predicate.apply(input);
            }
        }

        /**
         * Example with x < 3 over 1, 2, 3, 4: takeWhile sends 1 and 2 then completes, and the
         * include-last form sends 1, 2, 3 then completes. In both, upstream is cancelled on 3.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private final SCRATCHFunction<INOUT,Boolean> predicate;
            private final boolean includeLastValue;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> callback, SCRATCHFunction<INOUT,Boolean> predicate, boolean includeLastValue) {
                super(callback);
                this.predicate = predicate;
                this.includeLastValue = includeLastValue;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new SCRATCHObservable.ParentTokenWrapper(decoratedToken));
            }

            @Override
            public void onEvent(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservableToken token, INOUT data) {
                SCRATCHObservableToken parentToken = decoratedToken();
                Boolean predicateValue = predicate.apply(data);
                if (!predicateValue) {
                    // If downstream already cancelled, neither the last value nor completion is
                    // sent, but upstream is still cancelled.
                    if (!parentToken.isCancelled()) {
                        if (includeLastValue) {
                            // We dispatch the very last value (the value matching the predicate)
                            delegate.onEvent(parentToken, data);
                        }
                        delegate.onCompleted();
                    }
                    // Cancel the upstream as the predicate doesn't hold true anymore
                    token.cancel();
                } else {
                    // We dispatch the value
                    delegate.onEvent(parentToken, data);
                }
            }
        }
    }


    /**
     * Passes values until the condition observable emits false, the condition fails, or the
     * upstream ends.
     */
    public final SCRATCHObservable<T> takeWhile(SCRATCHObservable<Boolean> predicate) {
        return new TakeWhileWithObservableCondition<>(this, predicate);
    }

    private static class TakeWhileWithObservableCondition<INOUT> extends SCRATCHObservableProxy<INOUT,INOUT> {
        private final SCRATCHObservable<Boolean> condition;

        private TakeWhileWithObservableCondition(SCRATCHObservable<INOUT> upstreamObservable, SCRATCHObservable<Boolean> condition) {
            super(upstreamObservable);
            this.condition = condition;
        }

        @Override
        protected ProxyWrappedCallback<INOUT, INOUT> wrapCallback(SCRATCHObservableCallbackWithLifecycle<INOUT> callback) {
            return new CallbackWrapper<>(callback, condition);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            SCRATCHMutableJsonNode conditionDescription = configuration().jsonFactory.createMutableJsonNode();
            condition.doDescribe(conditionDescription);
            result.set("condition", conditionDescription);
            super.doDescribe(result);
        }

        /**
         * Subscribes to the condition when downstream subscribes. Value delivery and every ending
         * go through one serial queue, and endOfStreamReached lets only the first ending act: it
         * marks the end, cancels the condition subscription and the decorated token, then sends
         * its completion or error. Later values and endings are discarded.
         */
        private static class CallbackWrapper<INOUT> extends ProxyWrappedCallback<INOUT, INOUT> {
            private final SCRATCHObservable<Boolean> condition;
            private SCRATCHObservableToken conditionSubscriptionToken;
            private boolean cancelledConditionSubscriptionToken;
            private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
            private boolean endOfStreamReached;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, SCRATCHObservable<Boolean> condition) {
                super(delegate);
                this.condition = condition;
            }

            /**
             * A false condition completes the stream normally.
             */
            private void conditionReached() {
                serialQueue.add(new CancelConditionSubscriptionToken() {
                    @Override
                    void internalRun() {
                        delegate.onCompleted();
                    }
                });
            }

            private void errorReached(final SCRATCHOperationError error) {
                serialQueue.add(new CancelConditionSubscriptionToken() {
                    @Override
                    void internalRun() {
                        delegate.onError(error);
                    }
                });
            }

            private abstract class CancelConditionSubscriptionToken implements SCRATCHNormalQueueTask {
                @Override
                public void run() {
                    if (!endOfStreamReached) {
                        endOfStreamReached = true;
                        cancelConditionSubscriptionToken();
                        internalRun();
                    }
                }

                abstract void internalRun();
            }

            private void cancelConditionSubscriptionToken() {
                // The flag covers a stream that ends before the condition's token arrived: the
                // condition's onSubscribe cancels the token as soon as it is received.
                cancelledConditionSubscriptionToken = true;
                SCRATCHCancelableUtil.safeCancel(conditionSubscriptionToken);
                SCRATCHCancelableUtil.safeCancel(decoratedToken());
            }

            @Override
            public void onSubscribe(SCRATCHObservableToken token) {
                super.onSubscribe(token);

                condition.subscribe(new SCRATCHObservableCallbackWithLifecycle<Boolean>() {
                    @Override
                    public void onSubscribe(SCRATCHObservableToken subscriptionToken) {
                        conditionSubscriptionToken = subscriptionToken;
                        if (cancelledConditionSubscriptionToken) {
                            conditionSubscriptionToken.cancel();
                        }
                    }

                    @Override
                    public void onEvent(SCRATCHObservableToken token, Boolean data) {
                        // Only false ends the stream; true values and the condition's own
                        // completion leave it running.
                        if (!data) {
                            conditionReached();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(SCRATCHOperationError error) {
                        errorReached(error);
                    }
                });
            }

            @Override
            public void onCompleted() {
                // Upstream completion and error end the stream through the same guarded path as
                // the condition.
                conditionReached();
            }

            @Override
            public void onError(SCRATCHOperationError error) {
                errorReached(error);
            }

            @Override
            public void onEvent(final SCRATCHObservableCallbackWithLifecycle<INOUT> delegate, final SCRATCHObservableToken subscriptionToken, final INOUT data) {
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        // Validation to make sure that we don't dispatch events that might come later *after* the condition subscription token has been cancelled
                        SCRATCHObservableToken token = decoratedToken();
                        // Values are delivered with the token they arrived with from upstream, not
                        // with the decorated one.
                        if (!endOfStreamReached && token != null && !token.isCancelled()) {
                            delegate.onEvent(subscriptionToken, data);
                        }
                    }
                });
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new TakeWhileToken<>(this, decoratedToken));
            }

            /**
             * A downstream cancel reuses the guarded task with nothing to send, so the condition
             * subscription is cancelled once and any later ending is ignored.
             */
            public void subscriptionCancelled() {
                serialQueue.add(new CancelConditionSubscriptionToken() {
                    @Override
                    void internalRun() {
                        // We don't want anything to happen
                    }
                });
            }

            private static class TakeWhileToken<INOUT> implements SCRATCHObservableToken, SCRATCHCancelableCleanable {
                private final AtomicBoolean isCancelled = new AtomicBoolean();
                private final SCRATCHWeakReference<CallbackWrapper<INOUT>> weakParent;
                private final SCRATCHObservableToken parentToken;

                private TakeWhileToken(CallbackWrapper<INOUT> parent, SCRATCHObservableToken parentToken) {
                    this.weakParent = new SCRATCHWeakReference<>(parent);
                    this.parentToken = parentToken;
                }

                @Override
                public void cancel() {
                    if (isCancelled.compareAndSet(false, true)) {
                        parentToken.cancel();
                        CallbackWrapper<INOUT> parent = weakParent.get();
                        if (parent != null) {
                            parent.subscriptionCancelled();
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isCancelled.get();
                }

                @Override
                public boolean isReadyToClean() {
                    return isCancelled.get();
                }
            }
        }
    }

    /**
     * Cuts a toString at its first @, dropping the identity hash that Object.toString appends; for
     * example MyFilter@abc becomes MyFilter, and a name without @ is returned unchanged.
     */
    static String cleanFunctionName(String functionName) {
        int indexOfArrobase = functionName.indexOf("@");
        if (indexOfArrobase == -1) {
            return functionName;
        } else {
            return functionName.substring(0, indexOfArrobase);
        }
    }

    /**
     * Collects values into time windows: the first value after a flush opens a window and starts a
     * timer, and when that timer fires the collected list is sent as one unmodifiable event.
     */
    private static class Buffer<T> extends SCRATCHObservableProxy<T,List<T>> {
        private final SCRATCHDuration duration;
        private final SCRATCHTimerFactory innerTimerFactory;

        private Buffer(SCRATCHObservable<T> upstreamObservable, SCRATCHDuration duration) {
            this(upstreamObservable, duration, configuration().timerFactory);
        }

        private Buffer(SCRATCHObservable<T> upstreamObservable, SCRATCHDuration duration, SCRATCHTimerFactory innerTimerFactory) {
            super(upstreamObservable);
            this.duration = duration;
            this.innerTimerFactory = innerTimerFactory;
        }

        @Override
        protected ProxyWrappedCallback<T, List<T>> wrapCallback(SCRATCHObservableCallbackWithLifecycle<List<T>> callback) {
            return new Buffer.CallbackWrapper<>(callback, duration, innerTimerFactory);
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode result) {
            result.set("name", getName());
            result.set("durationInMs", duration.toMillis());
            super.doDescribe(result);
        }

        /**
         * buffer is null between windows, and compareAndSet from null both creates the list and
         * picks out the first value of a window. Appends and flushes both run on the serial queue,
         * so a flush never interleaves with an append. Example with 100 ms: a at 0 and b at 30 are
         * sent as [a, b] at about 100; c at 120 opens a new window sent at about 220.
         */
        private static class CallbackWrapper<T> extends ProxyWrappedCallback<T, List<T>> {
            private final SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
            private final AtomicReference<List<T>> buffer = new AtomicReference<>();
            private final SCRATCHDuration duration;
            private final SCRATCHTimerFactory timerFactory;
            private SCRATCHTimer timer;

            private CallbackWrapper(SCRATCHObservableCallbackWithLifecycle<List<T>> delegate, SCRATCHDuration duration, SCRATCHTimerFactory timerFactory) {
                super(delegate);
                this.duration = duration;
                this.timerFactory = timerFactory;
            }

            @Override
            public SCRATCHObservableToken decorateSubscriptionTokenSynchronous(SCRATCHObservableToken decoratedToken) {
                return super.decorateSubscriptionTokenSynchronous(new SCRATCHObservable.ParentTokenWrapper(decoratedToken));
            }

            @Override
            protected void onEvent(final SCRATCHObservableCallbackWithLifecycle<List<T>> delegate, final SCRATCHObservableToken token, final T data) {
                serialQueue.add(new SCRATCHNormalQueueTask() {
                    @Override
                    public void run() {
                        final SCRATCHObservableToken decoratedToken = decoratedToken();
                        long duration = CallbackWrapper.this.duration.toMillis();
                        if (duration > 0) {
                            boolean freshBuffer = buffer.compareAndSet(null, new ArrayList<T>());
                            if (freshBuffer) {
                                // We schedule the timer with the first item
                                if (timer != null) {
                                    SCRATCHCancelableUtil.safeCancel(timer);
                                }
                                // Only the current window's timer is kept in the field; the check
                                // above cancels the previous one before it is replaced.
                                timer = timerFactory.createNew();
                                timer.schedule(new TimerCallback<T>(delegate, decoratedToken, buffer, serialQueue), duration);
                            }

                            buffer.get().add(data);
                        } else {
                            // With a duration of zero or less, each value is sent at once as a
                            // one-item list and no window is kept.
                            SCRATCHCancelableUtil.safeCancel(timer);
                            if (!decoratedToken.isCancelled()) {
                                final List<T> immutableList = Collections.singletonList(data);
                                delegate.onEvent(decoratedToken, immutableList);
                            }
                        }
                    }
                });
            }

            /**
             * Shares the wrapper's buffer reference and serial queue rather than holding the
             * wrapper itself.
             */
            private static class TimerCallback<T> implements SCRATCHTimerCallback {
                private final SCRATCHObservableCallback<List<T>> delegate;
                private final SCRATCHObservableToken decoratedToken;
                private final AtomicReference<List<T>> buffer;
                private final SCRATCHSerialQueue serialQueue;

                private TimerCallback(SCRATCHObservableCallback<List<T>> delegate, SCRATCHObservableToken decoratedToken, AtomicReference<List<T>> buffer, SCRATCHSerialQueue serialQueue) {
                    this.delegate = delegate;
                    this.decoratedToken = decoratedToken;
                    this.buffer = buffer;
                    this.serialQueue = serialQueue;
                }

                @Override
                public void onTimeCompletion() {
                    // The buffer is flushed on the serial queue
                    serialQueue.add(new SCRATCHNormalQueueTask() {
                        @Override
                        public void run() {
                            // Swapping to null closes the window, so the next value opens a fresh
                            // list; the list is taken even when the token is cancelled, so it is
                            // dropped rather than carried over.
                            List<T> value = buffer.getAndSet(null);
                            if (!decoratedToken.isCancelled()) {
                                delegate.onEvent(decoratedToken, Collections.unmodifiableList(value));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Overload that takes the timer factory explicitly instead of reading it from the
     * configuration.
     */
    public final SCRATCHObservable<List<T>> buffer(SCRATCHDuration duration, SCRATCHMockTimer.Factory timerFactory) {
        return new Buffer<>(this, duration, timerFactory);
    }

    public final SCRATCHObservable<List<T>> buffer(SCRATCHDuration duration) {
        return new Buffer<>(this, duration);
    }

    /**
     * Converts the TimeUnit form into a SCRATCHDuration through SCRATCHTimeUnitUtil before
     * building the same operator.
     */
    public final SCRATCHObservable<List<T>> buffer(long duration, TimeUnit unit) {
        return new Buffer<>(this, SCRATCHDuration.of(duration, SCRATCHTimeUnitUtil.toKompatDurationUnit(unit)));
    }
}
