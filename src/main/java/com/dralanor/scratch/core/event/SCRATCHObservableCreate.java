/*
 * Builds an observable from a SCRATCHObservableOnSubscribe source that is run once per
 * subscription. Each subscribe creates a fresh CreateEmitter, which also serves as the returned
 * token. The emitter is handed to the observer through onSubscribe before the source is called,
 * and the source then pushes events through it. The emitter forwards onNext, onError and
 * onComplete to the observer until it is cancelled, and the two terminal signals cancel it. The
 * once, weak and queue-based variants all route back to subscribe through first() or observeOn.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SCRATCHObservableCreate<T> extends SCRATCHObservable<T> {
    private final SCRATCHObservableOnSubscribe<T> source;

    public SCRATCHObservableCreate(SCRATCHObservableOnSubscribe<T> source) {
        this.source = source;
    }

    /**
     * The order matters: the decorator and onSubscribe receive the emitter before source.subscribe
     * runs, so the observer holds its token before the first event and can cancel from inside it.
     */
    private SCRATCHObservableToken subscribeActual(SCRATCHObservableCallbackWithLifecycle<? super T> observer) {
        final CreateEmitter<T> parent = new CreateEmitter<>(observer);

        // Decorate to sync cancellable if required.
        if(observer instanceof SCRATCHObservableSubscriptionTokenDecorator) {
            ((SCRATCHObservableSubscriptionTokenDecorator)observer).decorateSubscriptionTokenSynchronous(parent);
        }

        // Calling external code, anything can happen (include not synchronous subscribe)
        observer.onSubscribe(parent);

        source.subscribe(parent);

        return parent;
    }

    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
        return subscribeActual(asCallbackWithLifecycle(callback));
    }

    @Override
    public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback) {
        return first().subscribe(callback);
    }

    @Override
    public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback) {
        // TODO: implement weak subscriptions for this component
        return this.subscribe(callback);
    }

    @Deprecated
    @Override
    public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue eventQueue) {
        return observeOn(eventQueue).subscribe(callback);
    }

    @Deprecated
    @Override
    public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue eventQueue) {
        return observeOn(eventQueue).subscribeOnce(callback);
    }

    @Deprecated
    @Override
    public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue eventQueue) {
        return observeOn(eventQueue).subscribeWeak(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode json) {
        json.set("name", getName());
        // The source is described only by its toString output.
        json.set("source", source.toString());
    }

    @Override
    public void cleanup() {
        // Not used at the moment.
    }

    private static final class CreateEmitter<T> implements SCRATCHObservableEmitter<T>, SCRATCHObservableToken {
        /**
         * Kept in an AtomicReference so cancel can drop the observer; events arriving after that
         * find null and go nowhere.
         */
        private final AtomicReference<SCRATCHObservableCallbackWithLifecycle<? super T>> observer;
        private final AtomicReference<SCRATCHCancelable> cancellable = new AtomicReference<>();
        private final AtomicBoolean isCancelled =  new AtomicBoolean();

        private CreateEmitter(SCRATCHObservableCallbackWithLifecycle<? super T> observer) {
            this.observer = new AtomicReference<>(observer);
        }

        @Override
        public void onNext(T value) {
            // The flag check skips a cancelled emitter early; the null check below still covers a
            // cancel that lands between the two.
            if (isCancelled.get()) {
                return;
            }

            final SCRATCHObservableCallbackWithLifecycle<? super T> observer = this.observer.get();
            if (observer != null) {
                observer.onEvent(this, value);
            }
        }

        @Override
        public void onError(SCRATCHOperationError error) {
            if (isCancelled.get()) {
                return;
            }

            final SCRATCHObservableCallbackWithLifecycle<? super T> observer = this.observer.get();
            if (observer != null) {
                // The finally block cancels the emitter even if the observer's handler throws, so
                // later onNext calls are ignored.
                try {
                    observer.onError(error);
                } finally {
                    cancel();
                }
            }
        }

        @Override
        public void onComplete() {
            if (isCancelled.get()) {
                return;
            }

            final SCRATCHObservableCallbackWithLifecycle<? super T> observer = this.observer.get();
            if (observer != null) {
                try {
                    observer.onCompleted();
                } finally {
                    cancel();
                }
            }
        }

        @Override
        public void setCancellable(SCRATCHCancelable c) {
            // The previous cancelable is swapped out and cancelled; if the emitter is already
            // cancelled, the new one is cancelled at once, so a resource set after cancel does not
            // stay open.
            SCRATCHCancelable cancelable = cancellable.getAndSet(c);
            SCRATCHCancelableUtil.safeCancel(cancelable);
            if (isCancelled.get()) {
                SCRATCHCancelableUtil.safeCancel(c);
            }
        }

        @Override
        public boolean isCancelled() {
            return isCancelled.get();
        }

        @Override
        public void cancel() {
            // compareAndSet lets only the first cancel clear the observer and, through
            // setCancellable(null), cancel the held resource.
            if (isCancelled.compareAndSet(false, true)) {
                this.observer.set(null);
                setCancellable(null);
            }
        }
    }
}
