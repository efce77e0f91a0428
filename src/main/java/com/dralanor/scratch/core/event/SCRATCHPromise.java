/*
 * A single-result promise built on the observable framework. Each promise keeps its outcome in an
 * inner behavior subject, which gets either a value followed by completion or an error, and both
 * subscribe overrides forward to that subject. Promises are created by from, which subscribes to
 * an upstream single through a serial queue and can be cancelled through a subscription manager.
 * They are chained through thenReturnWithDescriber, which every then, onSuccess, onError and
 * onSettled variant reaches. A per-promise depth counter lets a bounded run of chained steps
 * subscribe directly before later steps move onto the queue chosen by the static observeOn
 * strategy, and each promise carries a describer that renders its step, and until it settles its
 * upstream chain, as JSON.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.KompatPromise;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Because the class is itself a SCRATCHSingle, inherited operators apply to it; the overrides
 * below make observeOn, debug, map and describeWith return promises rather than plain singles.
 */
public class SCRATCHPromise<T> extends SCRATCHObservable.SCRATCHSingle<T> implements SCRATCHDebugId {
    
    /**
     * When true, settled promises keep their describer's link to the upstream promise, so describe
     * walks the whole chain. When false, that link is swapped for SETTLED_CHAIN_PROMISE at
     * settlement. The flag is read at settlement time, so changing it affects only promises that
     * settle afterwards.
     */
    public static boolean debugDescribeEntireChain;
    
    private static final SCRATCHConsumer<SCRATCHOperationError> NO_ERROR_CONSUMER = new NoOpConsumer<>();
    /**
     * Placeholder upstream for settled promises; it describes itself by name only. It is built
     * with an explicit depth of 1 because the one-argument constructor reads observeOnStrategy,
     * which is declared below and is still null while this static initializer runs.
     */
    private static final SCRATCHPromise<SCRATCHNoContent> SETTLED_CHAIN_PROMISE = new SCRATCHPromise<>(new DescribeSettledUpstreamChain(), 1);

    /**
     * Called with a diagnostic message whenever dispatchSuccess or dispatchError runs on a promise
     * that has already completed.
     */
    public static SCRATCHPromiseAlreadyCompletedStrategy alreadyCompletedStrategy = new SCRATCHPromiseThrowExceptionWhenAlreadyCompleted();
    /**
     * Supplies the depth a fresh promise starts from and the queue that chaining falls back to
     * once that depth is used up. It is read on each creation or chaining, so replacing it affects
     * later calls only.
     */
    public static SCRATCHPromiseObserveOnQueueStrategy observeOnStrategy = new SCRATCHPromiseObserveOnSynchronousQueueStrategy(10);

    /**
     * Set by the first dispatchSuccess or dispatchError through compareAndSet; any later dispatch
     * goes to alreadyCompletedStrategy instead of subscribers.
     */
    private final AtomicBoolean isCompleted = new AtomicBoolean();
    /**
     * Checked by dispatchSuccess before publishing a value; dispatchError does not consult it.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    /**
     * Holds the outcome; dispatchSuccess and dispatchError publish here and every subscriber
     * attaches here.
     */
    private final SCRATCHBehaviorSubject<T> observableResult;
    /**
     * Count of further chained steps that may subscribe directly before chaining switches to the
     * strategy's queue. Each then-style call on this promise reduces it; thenReturnWithDescriber
     * traces an example.
     */
    private final AtomicInteger remainingAllowedQueueDepth;
    /**
     * Renders this step both for describe and for the inner subject's own description.
     */
    private final PromiseDescriber promiseDescriber;

    /**
     * Retains this promise until a settlement attempt; the reference is cancelled at the end of
     * every dispatchSuccess and dispatchError call.
     */
    private final SCRATCHRetainedObjectReference<SCRATCHPromise<T>> selfRetainedReference;

    /**
     * The superclass receives null; subscription and description are routed to observableResult
     * and promiseDescriber instead. The inner subject's describer defers to this promise's
     * describer, so describing the subject shows the promise step.
     */
    private SCRATCHPromise(PromiseDescriber promiseDescriber, int allowedQueueDepth) {
        super(null);
        this.promiseDescriber = promiseDescriber;
        remainingAllowedQueueDepth = new AtomicInteger(allowedQueueDepth);
        observableResult = SCRATCHObservables.behaviorSubject();
        observableResult.setName("promiseInnerResultObservable");
        observableResult.setAdditionalDescriber(new PromiseDescriberForInnerObservable<>(this, promiseDescriber));
        selfRetainedReference = new SCRATCHRetainedObjectReference<>(this);
    }

    /**
     * Returns one shared converter that turns any observable into a promise of its first value;
     * the raw shared instance serves every T.
     */
    public static <T> SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> fromFirst() {
        return FirstObservableValueToPromiseConverter.sharedInstance();
    }

    /**
     * Like fromFirst() without arguments, but each call builds a converter whose promises are
     * registered under the given subscription manager, so that manager can cancel them.
     */
    public static <T> SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> fromFirst(SCRATCHSubscriptionManager subscriptionManager) {
        return new FirstObservableValueWithSubscriptionManagerToPromiseConverter<>(subscriptionManager);
    }

    /**
     * Starts with the full depth the current observeOnStrategy allows.
     */
    private SCRATCHPromise(PromiseDescriber promiseDescriber) {
        this(promiseDescriber, observeOnStrategy.getMaximumAllowedQueueDepth());
    }

    /**
     * Wraps a single that emits the given value; the describer records the value for describe.
     */
    public static <T> SCRATCHPromise<T> resolved(T value) {
        return from(SCRATCHObservables.just(value), null, new DescribeResolved<>(value));
    }

    /**
     * Wraps a single that emits the given error; the describer records the error's text.
     */
    public static <T> SCRATCHPromise<T> rejected(SCRATCHOperationError error) {
        return from(SCRATCHObservables.error(error), null, new DescribeRejected(error));
    }

    public static <T> SCRATCHPromise<T> fromSingle(SCRATCHObservable.SCRATCHSingle<T> single) {
        return fromSingle(single, null);
    }

    /**
     * The optional subscription manager lets an owner cancel the promise before it settles; null
     * means there is no outside owner.
     */
    public static <T> SCRATCHPromise<T> fromSingle(SCRATCHObservable.SCRATCHSingle<T> single, SCRATCHSubscriptionManager subscriptionManager) {
        return from(single, subscriptionManager, describeFromSingle(single));
    }

    /**
     * Builds a promise fed by upstreamSingle. Results arrive through a serial queue over the
     * synchronous queue, and a CancelablePromise sharing that queue and the two local flags is
     * registered alongside, so a cancel request is ordered behind any result already queued.
     * Whichever runs first wins: a result sets isCompleted so a later cancel dispatches nothing,
     * and a cancel sets isCancelled so a later result is dropped.
     */
    private static <T> SCRATCHPromise<T> from(SCRATCHObservable.SCRATCHSingle<T> upstreamSingle, SCRATCHSubscriptionManager subscriptionManager, final PromiseDescriber promiseDescriber) {
        final SCRATCHPromise<T> result = new SCRATCHPromise<>(promiseDescriber);
        // Collects the upstream subscription and the CancelablePromise; when a manager is given,
        // this one is added to it so the owner's cancellation reaches it.
        final SCRATCHSubscriptionManager promiseSubscriptionManager = new SCRATCHSubscriptionManager();
        if (subscriptionManager != null) {
            subscriptionManager.add(promiseSubscriptionManager);
        }

        SCRATCHSerialQueue serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
        // These flags are local to this call and separate from the result's own fields of the same
        // names; only the observers below and CancelablePromise share them.
        AtomicBoolean isCancelled = new AtomicBoolean();
        AtomicBoolean isCompleted = new AtomicBoolean();

        class SuccessObserver implements SCRATCHConsumer<T>, SCRATCHDebugId {
            @Override
            public void accept(T resolvedValue) {
                // A result that arrives after the cancel task has run is dropped, because that
                // task has already dispatched SCRATCHCancelledError.
                if (!isCancelled.get()) {
                    // Set before dispatching, so a cancel task queued behind this one finds the
                    // promise complete and sends no error.
                    isCompleted.set(true);
                    result.dispatchSuccess(resolvedValue);
                    // Releases the upstream subscription once the single result is in. If this
                    // also reaches the CancelablePromise, its queued task finds isCompleted set
                    // and dispatches nothing.
                    promiseSubscriptionManager.cancel();
                }
            }

            @Override
            public String getDebugId() {
                return "PromiseSuccess@" + SCRATCHDebug.getDebugId(result);
            }
        }

        // Mirrors SuccessObserver for the error path, with the same cancellation check and the
        // same order of flag, dispatch and cancel.
        class ErrorObserver implements SCRATCHConsumer<SCRATCHOperationError>, SCRATCHDebugId {
            @Override
            public void accept(SCRATCHOperationError error) {
                if (!isCancelled.get()) {
                    isCompleted.set(true);
                    result.dispatchError(error);
                    promiseSubscriptionManager.cancel();
                }
            }

            @Override
            public String getDebugId() {
                return "PromiseError@" + SCRATCHDebug.getDebugId(result);
            }
        }
        
        // Observing on the serial queue puts upstream results in the same ordering as the cancel
        // task that CancelablePromise enqueues.
        upstreamSingle
                .observeOn(serialQueue)
                .subscribe(promiseSubscriptionManager, new SuccessObserver(), new ErrorObserver());

        promiseSubscriptionManager.add(new CancelablePromise<>(serialQueue, isCancelled, isCompleted, result, promiseSubscriptionManager));

        return result;
    }

    @Override
    public String getDebugId() {
        return "SCRATCHPromise." + SCRATCHDebug.getDebugId(observableResult);
    }

    /**
     * Runs the consumer for its side effect and passes the value on unchanged. Errors pass through
     * untouched, because NO_ERROR_CONSUMER ignores them and the error function rejects again with
     * the same error.
     */
    public SCRATCHPromise<T> onSuccess(SCRATCHConsumer<T> resolveConsumer) {
        return thenWithDescriber(
                resolveConsumer,
                NO_ERROR_CONSUMER,
                new DescribeThenReturn<>(this, "onSuccess", SCRATCHObservable.cleanFunctionName(resolveConsumer.toString()), "---")
        );
    }
    
    /**
     * Replaces a success with the promise the function returns. An error skips the function and is
     * passed on unchanged as a rejection by NoOpRejectedFunction.
     */
    public <U> SCRATCHPromise<U> onSuccessReturn(SCRATCHFunction<T, SCRATCHPromise<U>> onSuccess) {
        return thenReturnWithDescriber(
                onSuccess,
                new NoOpRejectedFunction<>(),
                new DescribeThenReturn<>(this, "onSuccessReturn", SCRATCHObservable.cleanFunctionName(onSuccess.toString()), "---")
        );
    }

    /**
     * Observes errors without recovering from them: the returned promise still rejects with the
     * same error, and values pass through unchanged.
     */
    public SCRATCHPromise<T> onError(SCRATCHConsumer<SCRATCHOperationError> errorConsumer) {
        return thenWithDescriber(
                new NoOpConsumer<>(),
                errorConsumer,
                new DescribeThenReturn<>(this, "onError", "---", SCRATCHObservable.cleanFunctionName(errorConsumer.toString()))
        );
    }

    /**
     * Recovers from an error by switching to the promise the function returns, which may itself
     * resolve or reject. Values pass through via NoOpResolvedFunction.
     */
    public SCRATCHPromise<T> onErrorReturn(SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<T>> onError) {
        return thenReturnWithDescriber(
                new NoOpResolvedFunction<>(),
                onError,
                new DescribeThenReturn<>(this, "onErrorReturn", "---", SCRATCHObservable.cleanFunctionName(onError.toString()))
        );
    }

    /**
     * Runs the consumer that matches the outcome; the returned promise settles with the same value
     * or error.
     */
    public SCRATCHPromise<T> then(SCRATCHConsumer<T> resolveConsumer, SCRATCHConsumer<SCRATCHOperationError> errorConsumer) {
        return thenWithDescriber(
                resolveConsumer,
                errorConsumer,
                new DescribeThenReturn<>(this, "then", SCRATCHObservable.cleanFunctionName(resolveConsumer.toString()), SCRATCHObservable.cleanFunctionName(errorConsumer.toString()))
        );
    }
    
    /**
     * Adapts side-effect consumers to the promise-returning functions of thenReturnWithDescriber.
     * Each wrapper runs its consumer and then returns an already-settled promise carrying the same
     * outcome.
     */
    public SCRATCHPromise<T> thenWithDescriber(SCRATCHConsumer<T> resolveConsumer, SCRATCHConsumer<SCRATCHOperationError> errorConsumer, PromiseDescriber promiseDescriber) {
        
        class SuccessFunction implements SCRATCHFunction<T, SCRATCHPromise<T>>, SCRATCHDebugId {
            @Override
            public SCRATCHPromise<T> apply(T resolvedValue) {
                // The consumer runs before the resolved promise is built, so the next step sees
                // the value only after the side effect.
                resolveConsumer.accept(resolvedValue);
                return SCRATCHPromise.resolved(resolvedValue);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(resolveConsumer);
            }
        }

        class ErrorFunction implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<T>>, SCRATCHDebugId {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHOperationError operationError) {
                errorConsumer.accept(operationError);
                return SCRATCHPromise.rejected(operationError);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(errorConsumer);
            }
        }
        
        return thenReturnWithDescriber(new SuccessFunction(), new ErrorFunction(), promiseDescriber);
    }

    /**
     * Public entry point; it builds its describer from the cleaned names of both functions.
     */
    public <U> SCRATCHPromise<U> thenReturn(final SCRATCHFunction<T, SCRATCHPromise<U>> successFunction, final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<U>> errorFunction) {
        return thenReturnWithDescriber(successFunction, errorFunction, new DescribeThenReturn<>(this, "thenReturn", SCRATCHObservable.cleanFunctionName(successFunction.toString()), SCRATCHObservable.cleanFunctionName(errorFunction.toString())));
    }

    /**
     * Creates the downstream promise and subscribes it to this one. The function that matches the
     * outcome returns an inner promise, and that promise's value or error is forwarded into the
     * downstream promise.
     */
    private <U> SCRATCHPromise<U> thenReturnWithDescriber(final SCRATCHFunction<T, SCRATCHPromise<U>> successFunction, final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<U>> errorFunction, PromiseDescriber promiseDescriber) {
        // A non-zero counter is decremented on this promise and the new value is given to the
        // child, so the two share a shrinking budget; a zero counter gives the child a fresh full
        // budget. With a budget of 2, A.then leaves A and B at 1 and subscribes directly. B.then
        // leaves B and C at 0 and goes through the strategy queue. C.then gives D a fresh budget
        // and also uses the queue.
        final SCRATCHPromise<U> promise = remainingAllowedQueueDepth.get() == 0
                ? new SCRATCHPromise<>(promiseDescriber)
                : new SCRATCHPromise<>(promiseDescriber, remainingAllowedQueueDepth.decrementAndGet());
        // Holds the upstream subscription and any inner promise subscription created later by the
        // wrappers.
        SCRATCHSubscriptionManager promiseSubscriptionManager = new SCRATCHSubscriptionManager();
            final SCRATCHPromise<U> result = promise;
            
            // Handles this promise's value: it calls successFunction and mirrors the returned
            // promise's outcome into the downstream promise, so a rejected inner promise turns a
            // success into a failure.
            class SuccessWrapperConsumer implements SCRATCHConsumer<T>, SCRATCHDebugId {
                @Override
                public void accept(T resolvedValue) {

                    class ResultSuccessConsumer implements SCRATCHConsumer<U>, SCRATCHDebugId {
                        @Override
                        public void accept(U resolvedValue) {
                            result.dispatchSuccess(resolvedValue);
                        }

                        @Override
                        public String getDebugId() {
                            return SCRATCHDebug.getDebugId(result);
                        }
                    }

                    class ResultErrorConsumer implements SCRATCHConsumer<SCRATCHOperationError>, SCRATCHDebugId {
                        @Override
                        public void accept(SCRATCHOperationError error) {
                            result.dispatchError(error);
                        }

                        @Override
                        public String getDebugId() {
                            return "PromiseError@" + SCRATCHDebug.getDebugId(result);
                        }
                    }

                    // The inner promise is subscribed under the same manager as the upstream, so
                    // both subscriptions are held together.
                    successFunction.apply(resolvedValue).subscribe(promiseSubscriptionManager, new ResultSuccessConsumer(), new ResultErrorConsumer());
                }

                @Override
                public String getDebugId() {
                    return "PromiseSuccessWrapper@" + SCRATCHDebug.getDebugId(successFunction);
                }
            }
            final SuccessWrapperConsumer successConsumer = new SuccessWrapperConsumer();

            // Error counterpart of SuccessWrapperConsumer. errorFunction may return a resolved
            // promise, which turns a failure back into a success downstream.
            class ErrorWrapperConsumer implements SCRATCHConsumer<SCRATCHOperationError>, SCRATCHDebugId {
                @Override
                public void accept(SCRATCHOperationError error) {

                    class ErrorResultSuccessConsumer implements SCRATCHConsumer<U>, SCRATCHDebugId {
                        @Override
                        public void accept(U resolvedValue) {
                            result.dispatchSuccess(resolvedValue);
                        }

                        @Override
                        public String getDebugId() {
                            return SCRATCHDebug.getDebugId(result);
                        }
                    }

                    class ErrorResultErrorConsumer implements SCRATCHConsumer<SCRATCHOperationError>, SCRATCHDebugId {
                        @Override
                        public void accept(SCRATCHOperationError error) {
                            result.dispatchError(error);
                        }

                        @Override
                        public String getDebugId() {
                            return "PromiseError@" + SCRATCHDebug.getDebugId(result);
                        }
                    }

                    errorFunction.apply(error).subscribe(promiseSubscriptionManager, new ErrorResultSuccessConsumer(), new ErrorResultErrorConsumer());
                }

                @Override
                public String getDebugId() {
                    return "PromiseError@" + SCRATCHDebug.getDebugId(errorFunction);
                }
            }
            final ErrorWrapperConsumer errorConsumer = new ErrorWrapperConsumer();
            
            // Once the allowed synchronous depth is used up, observe on the strategy's queue instead
            final SCRATCHObservable.SCRATCHSingle<T> upstream;
            // Reads the counter after the decrement above, so the step that uses up the last unit
            // of depth already goes through the queue.
            if (remainingAllowedQueueDepth.get() > 0) {
                upstream = this;
            } else {
                upstream = observeOn(observeOnStrategy.getQueueToObserveOn());
            }
            upstream.subscribe(promiseSubscriptionManager, successConsumer, errorConsumer);

        return promise;
    }

    /**
     * The action runs on either outcome, and the returned promise carries the original value or
     * error forward.
     */
    public SCRATCHPromise<T> onSettled(final SCRATCHAction doAction) {
        return thenWithDescriber(resolvedValue -> {
            doAction.run();
        }, operationError -> {
            doAction.run();
        }, new OnSettledDescriber<>(this, "onSettled", "action", SCRATCHObservable.cleanFunctionName(doAction.toString())));
    }

    /**
     * The supplier's promise replaces the outcome on both branches, so the original value or error
     * is discarded.
     */
    public <U> SCRATCHPromise<U> onSettledReturn(final SCRATCHSupplier<SCRATCHPromise<U>> doPromise) {
        return thenReturnWithDescriber(resolvedValue -> {
            return doPromise.get();
        }, operationError -> {
            return doPromise.get();
        }, new OnSettledDescriber<>(this, "onSettledReturn", "supplier", SCRATCHObservable.cleanFunctionName(doPromise.toString())));
    }

    /**
     * Publishes the value and completion once; a repeated call goes to alreadyCompletedStrategy
     * instead of reaching subscribers. If isCancelled is set, the promise is still marked complete
     * but nothing is published.
     */
    protected void dispatchSuccess(T resolvedValue) {
        if (isCompleted.compareAndSet(false, true)) {
            if (!isCancelled.get()) {
                // Unless the entire chain must be described, replace the upstream with a settled placeholder
                if (!debugDescribeEntireChain && promiseDescriber instanceof PromiseDescriberWithUpstream) {
                    PromiseDescriberWithUpstream describerWithUpstream = (PromiseDescriberWithUpstream) promiseDescriber;
                    describerWithUpstream.setUpstreamPromise(SETTLED_CHAIN_PROMISE);
                }

                // The value is sent before completion, so subscribers receive the result before
                // the sequence ends.
                observableResult.notifyEvent(resolvedValue);
                observableResult.dispatchOnCompleted();
            }
        } else {
            // The message carries the existing completion and the full description, so the
            // duplicate can be traced to its step.
            alreadyCompletedStrategy.execute("Promise already completed.\nCompletion: " + observableResult.completion + "\nPromise: " + describe());
        }

        // Runs on every path, including the duplicate one, so the retained reference is released
        // at the first settlement attempt.
        selfRetainedReference.cancel();
    }

    /**
     * Same single-settlement rule as dispatchSuccess, except that isCancelled is not consulted and
     * the error is always published on the first call.
     */
    protected void dispatchError(SCRATCHOperationError error) {
        if (isCompleted.compareAndSet(false, true)) {
            // Drops the upstream describer link as dispatchSuccess does; with
            // debugDescribeEntireChain false, describing a settled promise stops at this step.
            if (!debugDescribeEntireChain && promiseDescriber instanceof PromiseDescriberWithUpstream) {
                PromiseDescriberWithUpstream describerWithUpstream = (PromiseDescriberWithUpstream) promiseDescriber;
                describerWithUpstream.setUpstreamPromise(SETTLED_CHAIN_PROMISE);
            }

            // Only the error is sent on this path; no separate completion is dispatched.
            observableResult.dispatchOnError(error);
        } else {
            alreadyCompletedStrategy.execute("Promise is already completed.\nCompletion: " + observableResult.completion + "\nPromise: " + describe());
        }

        selfRetainedReference.cancel();
    }

    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
        return observableResult.subscribe(callback);
    }

    @Override
    public void cleanup() {
        observableResult.cleanup();
    }

    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue callbackQueue) {
        return observableResult.observeOn(callbackQueue).subscribe(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode dest) {
        dest.set("name", getName());
        dest.set("observableResult", observableResult.describe());
    }

    @Override
    public SCRATCHPromise<T> observeOn(SCRATCHExecutionQueue queue) {
        return from(super.observeOn(queue), null, new DescribeObserveOn<>(this, queue.toString()));
    }

    @Override
    public SCRATCHPromise<T> debug(String debugPrefix, SCRATCHObservableDebugOption... debugOptions) {
        return from(super.debug(debugPrefix, debugOptions), null, new DescribeDebug<>(this));
    }

    @Override
    public <R> SCRATCHPromise<R> map(SCRATCHFunction<? super T, ? extends R> function) {
        return from(super.map(function), null, new DescribeMap<>(this, SCRATCHObservable.cleanFunctionName(function.toString())));
    }

    @Override
    public SCRATCHPromise<T> describeWith(SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> descriptionFunction) {
        return from(super.describeWith(descriptionFunction), null, new DescribeOverrideWithFunction<>(this, descriptionFunction));
    }

    @Override
    public SCRATCHJsonNode describe() {
        SCRATCHMutableJsonNode json = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        this.promiseDescriber.doDescribe(this, json);
        return json;
    }

    /**
     * The transformer is cast to exact type parameters; the cast is unchecked and relies on the
     * wildcard bounds of the argument.
     */
    public final <R> SCRATCHPromise<R> composePromise(SCRATCHPromiseTransformer<? super T, ? extends R> transformer) {
        return ((SCRATCHPromiseTransformer<T, R>) transformer).apply(this);
    }

    /**
     * Hands this promise to any converter, so a chain can end in a value of another type.
     */
    public final <R> R convertPromise(SCRATCHFunction<? super SCRATCHPromise<T>, ? extends R> converter) {
        return converter.apply(this);
    }

    /**
     * Bridges a KompatPromise. Both callbacks are registered on a fresh subject, and the first
     * outcome of that subject feeds a promise through fromSingle.
     */
    public static <T> SCRATCHPromise<T> fromKompatPromise(final KompatPromise<T> kompatPromise) {
        final SCRATCHBehaviorSubject<T> subject = new SCRATCHBehaviorSubject<>();
        // Any throwable becomes a SCRATCHError with code 1 and the throwable's message; the
        // throwable itself is not kept.
        kompatPromise.onError(throwable -> subject.dispatchOnError(new SCRATCHError(1, throwable.getMessage())));
        // Completion follows the value, so the subject's first() sees a finished sequence.
        kompatPromise.onSuccess(response -> {
            subject.notifyEvent(response);
            subject.dispatchOnCompleted();
        });

        return SCRATCHPromise.fromSingle(subject.<T>first());
    }
    
    /**
     * Describes a promise made by fromSingle and always includes the upstream single's full
     * description. This describer has no upstream promise link for settlement to replace.
     */
    private static PromiseDescriber describeFromSingle(SCRATCHObservable.SCRATCHSingle<?> upstreamSingle) {
        class FromSingleDescriber implements PromiseDescriber, SCRATCHDebugId {
            @Override
            public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
                dest.set("name", "SCRATCHPromise.fromSingle");
                dest.set("completion", "" + promise.observableResult.completion);
                dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
                dest.set("upstream", upstreamSingle.describe());
            }

            @Override
            public String getDebugId() {
                return "PromiseDescriber@" + SCRATCHDebug.getDebugId(upstreamSingle);
            }
        }
        
        return new FromSingleDescriber();
    }
    
    /**
     * Writes one step of a promise chain into a JSON node; the promise argument is the promise
     * being described.
     */
    public interface PromiseDescriber {
        void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest);
    }
    
    /**
     * Base for describers that link to the promise they were chained from. dispatchSuccess and
     * dispatchError swap that link for SETTLED_CHAIN_PROMISE, and until then describe recurses
     * through it.
     */
    private static abstract class PromiseDescriberWithUpstream<T> implements PromiseDescriber {
        protected SCRATCHPromise<T> upstreamPromise;

        public PromiseDescriberWithUpstream(SCRATCHPromise<T> upstreamPromise) {
            this.upstreamPromise = upstreamPromise;
        }
        
        /**
         * Called through a raw-typed reference in dispatchSuccess and dispatchError, which pass
         * the SCRATCHNoContent placeholder whatever T is.
         */
        public void setUpstreamPromise(SCRATCHPromise<T> upstreamPromise) {
            this.upstreamPromise = upstreamPromise;
        }
    }
    
    /**
     * Lets the inner subject describe itself with the owning promise's describer.
     */
    private static class PromiseDescriberForInnerObservable<T> implements SCRATCHObservableImpl.ObservableDescriber {
        
        /**
         * Held weakly so this describer alone does not keep the promise reachable; once the
         * promise is gone, the subject adds nothing to its description.
         */
        private final SCRATCHWeakReference<SCRATCHPromise<T>> weakParent;
        private final SCRATCHPromise.PromiseDescriber promiseDescriber;

        public PromiseDescriberForInnerObservable(SCRATCHPromise<T> parent, SCRATCHPromise.PromiseDescriber promiseDescriber) {
            this.weakParent = new SCRATCHWeakReference<>(parent);
            this.promiseDescriber = promiseDescriber;
        }

        @Override
        public void doDescribe(SCRATCHMutableJsonNode dest) {
            SCRATCHPromise<T> parent = weakParent.get();
            if (parent != null) {
                promiseDescriber.doDescribe(parent, dest);
            }
        }
    }

    /**
     * Describer for onSettled and onSettledReturn. consumerType is used as the JSON key, so the
     * callback appears under "action" or "supplier".
     */
    private static class OnSettledDescriber<T> extends PromiseDescriberWithUpstream<T> {
        
        private final String name;
        private final String consumerType;
        private final String consumerDescription;

        public OnSettledDescriber(SCRATCHPromise<T> upstreamPromise, String name, String consumerType, String consumerDescription) {
            super(upstreamPromise);
            this.name = name;
            this.consumerType = consumerType;
            this.consumerDescription = consumerDescription;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise." + name);
            dest.set(consumerType, consumerDescription);
            dest.set("completion", "" + promise.observableResult.completion);
            dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
            dest.set("upstreamPromise", upstreamPromise.describe());
        }
    }
    
    /**
     * Success pass-through for onErrorReturn; it wraps the value again as a resolved promise.
     */
    private static class NoOpResolvedFunction<T> implements SCRATCHFunction<T, SCRATCHPromise<T>> {
        @Override
        public SCRATCHPromise<T> apply(T resolvedValue) {
            return SCRATCHPromise.resolved(resolvedValue);
        }
    }
    
    /**
     * Error pass-through for onSuccessReturn; it wraps the error again as a rejected promise.
     */
    private static class NoOpRejectedFunction<T> implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<T>> {
        @Override
        public SCRATCHPromise<T> apply(SCRATCHOperationError resolvedValue) {
            return SCRATCHPromise.rejected(resolvedValue);
        }
    }
    
    /**
     * Does nothing; it fills the consumer slot for the outcome that has no user callback.
     */
    private static class NoOpConsumer<T> implements SCRATCHConsumer<T> {
        @Override
        public void accept(T resolvedValue) {
        }
    }
    
    /**
     * Every promise this converter creates is registered under the stored subscription manager.
     */
    private static class FirstObservableValueWithSubscriptionManagerToPromiseConverter<T> implements SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private FirstObservableValueWithSubscriptionManagerToPromiseConverter(SCRATCHSubscriptionManager subscriptionManager) {
            this.subscriptionManager = subscriptionManager;
        } 
        
        @Override
        public SCRATCHPromise<T> apply(SCRATCHObservable<T> source) {
            return SCRATCHPromise.fromSingle(source.first(), subscriptionManager);
        }
    }
    
    private static class FirstObservableValueToPromiseConverter<T> implements SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> {
        /**
         * Raw type, so a single instance can be returned for every T.
         */
        private static final FirstObservableValueToPromiseConverter sharedInstance = new FirstObservableValueToPromiseConverter<>();
        
        @Override
        public SCRATCHPromise<T> apply(SCRATCHObservable<T> source) {
            return SCRATCHPromise.fromSingle(source.first());
        }

        public static <T> SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Shared describer for the then family; "---" marks the side that has no user function.
     */
    private static class DescribeThenReturn<T> extends PromiseDescriberWithUpstream<T> {
        
        private final String name;
        private final String onSuccessId;
        private final String onErrorId;

        public DescribeThenReturn(SCRATCHPromise<T> upstreamPromise, String name, String onSuccessId, String onErrorId) {
            super(upstreamPromise);
            this.name = name;
            this.onSuccessId = onSuccessId;
            this.onErrorId = onErrorId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise." + name);
            dest.set("onSuccess", onSuccessId);
            dest.set("onError", onErrorId);
            dest.set("completion", "" + promise.observableResult.completion);
            dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
            dest.set("upstreamPromise", upstreamPromise.describe());
        }
    }
    
    private static class DescribeSettledUpstreamChain implements PromiseDescriber {
        
        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.settledUpstreamChain");
        }
    }
    
    /**
     * Holds the value itself; String.valueOf renders a null value as text rather than failing.
     */
    private static class DescribeResolved<T> implements PromiseDescriber {

        private final T resolvedValue;

        public DescribeResolved(T resolvedValue) {
            this.resolvedValue = resolvedValue;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.resolved");
            dest.set("resolvedValue", String.valueOf(resolvedValue));
        }
    }
    
    private static class DescribeRejected implements PromiseDescriber {

        private final SCRATCHOperationError rejectValue;

        public DescribeRejected(SCRATCHOperationError rejectValue) {
            this.rejectValue = rejectValue;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.rejected");
            dest.set("error", rejectValue.toString());
        }
    }
    
    /**
     * Replaces the usual step description with the result of a caller-supplied function.
     */
    private static class DescribeOverrideWithFunction<T> extends PromiseDescriberWithUpstream<T> {

        private final SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction;

        public DescribeOverrideWithFunction(SCRATCHPromise<T> upstreamPromise, SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> description) {
            super(upstreamPromise);
            this.describeFunction = description;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            // The function receives the upstream link, which after settlement is the
            // SETTLED_CHAIN_PROMISE placeholder unless debugDescribeEntireChain is set. No name or
            // completion is added alongside.
            dest.set("descriptionOverride", describeFunction.apply(upstreamPromise));
        }
    }
    
    /**
     * Same layout as DescribeThenReturn, with the queue's text in place of the callbacks.
     */
    private static class DescribeObserveOn<T> extends PromiseDescriberWithUpstream<T> {

        private final String queueId;

        public DescribeObserveOn(SCRATCHPromise<T> upstreamPromise, String queueId) {
            super(upstreamPromise);
            this.queueId = queueId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.observeOn");
            dest.set("observeOnQueue", queueId);
            dest.set("completion", "" + promise.observableResult.completion);
            dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
            dest.set("upstreamPromise", upstreamPromise.describe());
        }
    }
    
    /**
     * Same layout as DescribeThenReturn, with the mapping function's cleaned name in place of the
     * callbacks.
     */
    private static class DescribeMap<T> extends PromiseDescriberWithUpstream<T> {

        private final String functionId;

        public DescribeMap(SCRATCHPromise<T> upstreamPromise, String functionId) {
            super(upstreamPromise);
            this.functionId = functionId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.map");
            dest.set("mapFunction", functionId);
            dest.set("completion", "" + promise.observableResult.completion);
            dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
            dest.set("upstreamPromise", upstreamPromise.describe());
        }
    }

    /**
     * Same layout as DescribeThenReturn, with no callback fields.
     */
    private static class DescribeDebug<T> extends PromiseDescriberWithUpstream<T> {

        public DescribeDebug(SCRATCHPromise<T> upstreamPromise) {
            super(upstreamPromise);
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode dest) {
            dest.set("name", "SCRATCHPromise.debug");
            dest.set("completion", "" + promise.observableResult.completion);
            dest.set("resolvedValue", "" + promise.observableResult.getLastResult());
            dest.set("upstreamPromise", upstreamPromise.describe());
        }
    }
    
    /**
     * Cancellation handle registered by from; it shares the serial queue and both flags with that
     * call's observers.
     */
    private static class CancelablePromise<T> implements SCRATCHCancelable, SCRATCHCancelableCleanable {
        private final SCRATCHSerialQueue serialQueue;
        private final AtomicBoolean isCancelled;
        private final AtomicBoolean isCompleted;
        private final SCRATCHPromise<T> result;
        private final SCRATCHSubscriptionManager subscriptionManager;

        public CancelablePromise(SCRATCHSerialQueue serialQueue, AtomicBoolean isCancelled, AtomicBoolean isCompleted, SCRATCHPromise<T> result, SCRATCHSubscriptionManager subscriptionManager) {
            this.serialQueue = serialQueue;
            this.isCancelled = isCancelled;
            this.isCompleted = isCompleted;
            this.result = result;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void cancel() {

            final AtomicBoolean f_isCancelled = isCancelled;
            final AtomicBoolean f_isCompleted = isCompleted;
            final SCRATCHPromise<T> f_result = result;
            final SCRATCHSubscriptionManager f_subscriptionManager = subscriptionManager;
            
            serialQueue.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    f_isCancelled.set(true);
                    // A promise that has already settled is left alone; otherwise it rejects with
                    // the shared SCRATCHCancelledError and drops its subscriptions.
                    if (!f_isCompleted.get()) {
                        f_result.dispatchError(SCRATCHCancelledError.sharedInstance());
                        f_subscriptionManager.cancel();
                    }
                }

                @Override
                public String getDebugId() {
                    return "PromiseCancel@" + SCRATCHDebug.getDebugId(f_result);
                }
            });
        }

        @Override
        public boolean isReadyToClean() {
            return isCancelled.get() || isCompleted.get();
        }
    }
}
