/*
 * Shares one upstream subscription among many observers and replays the latest state to each
 * newcomer. The first subscriber starts a single upstream subscription. Its Observer records each
 * event or terminal signal in lastSeen and sends it to a snapshot of the observers map. Later
 * subscribers get the recorded event, then any recorded completion or error, right after
 * onSubscribe. The observers map is the lock for itself, lastSeen and the upstream token. When the
 * last SubscriptionToken is cancelled, the upstream subscription is cancelled and lastSeen is
 * reset, so the next subscriber starts fresh.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithLifecycle;
import com.dralanor.scratch.core.event.SCRATCHObservableSubscriptionTokenDecorator;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SCRATCHShareOperatorTransformer<T> implements SCRATCHObservableTransformer<T, T>, Serializable {

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> upstream) {
        // Each call wraps the upstream in a new Observable, so two calls on one upstream give two
        // independent shares.
        return new Observable<T>(upstream);
    }

    private static class Observable<T> extends SCRATCHObservable<T> {

        private final SCRATCHObservable<T> upstream;

        /**
         * Null while nobody is subscribed; the same reference is given to every SubscriptionToken
         * so that the last one cancelled can take and cancel it.
         */
        private final AtomicReference<SCRATCHObservableToken> upstreamSubscriptionToken = new AtomicReference<>();

        /**
         * Holds only observers whose token was still live at the end of subscribeActual.
         */
        private final Map<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> observers = new HashMap<>();

        private final AtomicReference<LastSeen<T>> lastSeen = new AtomicReference<>(LastSeen.<T>noLastSeen());

        private Observable(SCRATCHObservable<T> upstream) {
            this.upstream = upstream;
            this.name = "share";
        }

        /**
         * Everything except the stale-token cancel runs under the observers lock. The replay to a
         * new observer therefore cannot interleave with an upstream event or another subscribe,
         * and that observer's callbacks here run while the lock is held.
         */
        private SCRATCHObservableToken subscribeActual(final SCRATCHObservableCallbackWithLifecycle<? super T> observer) {
            SCRATCHObservableToken upstreamSubscriptionTokenMaybeCancel = null;
            SubscriptionToken<T> token;
            synchronized (observers) {
                if (observers.isEmpty()) {
                    // The reset keeps a value from an earlier upstream subscription from being
                    // replayed. Anything upstream emits synchronously inside subscribe lands in
                    // lastSeen and is replayed below, because the new observer is not in the map
                    // yet.
                    lastSeen.set(LastSeen.<T>noLastSeen());
                    SCRATCHObservableToken newUpstreamSubscriptionToken = upstream.subscribe(new Observer<T>(observers, lastSeen));
                    // A previous upstream subscription that is still referenced is kept so it
                    // can be cancelled outside the lock.
                    upstreamSubscriptionTokenMaybeCancel = upstreamSubscriptionToken.getAndSet(newUpstreamSubscriptionToken);
                }
                token = new SubscriptionToken<T>(upstreamSubscriptionToken, observers, lastSeen, observer);
                if (observer instanceof SCRATCHObservableSubscriptionTokenDecorator) {
                    ((SCRATCHObservableSubscriptionTokenDecorator) observer).decorateSubscriptionTokenSynchronous(token);
                }
                // onSubscribe comes before any replay, so the observer holds its token first. If
                // it cancels there, every replay step below is skipped.
                observer.onSubscribe(token);
                LastSeen<T> lastSeenResult = lastSeen.get();
                // Only the latest event is replayed: if upstream emitted 1, 2, 3 earlier, the
                // newcomer receives 3 alone. A null event cannot be told apart from no event, so
                // it is not replayed.
                if (!token.isCancelled() && lastSeenResult.onEvent != null) {
                    observer.onEvent(token, lastSeenResult.onEvent);
                }
                if (!token.isCancelled()) {
                    // The token is cancelled in finally even if the callback throws. If this was
                    // the only observer, that cancel also drops the upstream subscription and
                    // resets lastSeen.
                    if (lastSeenResult.onCompleted) {
                        try {
                            observer.onCompleted();
                        } finally {
                            token.cancel();
                        }
                    } else if (lastSeenResult.onError != null) {
                        try {
                            observer.onError(lastSeenResult.onError);
                        } finally {
                            token.cancel();
                        }
                    }
                }
                // A token cancelled above has already run its one remove, so putting it now would
                // leave it in the map for good.
                if (!token.isCancelled()) {
                    observers.put(observer, token);
                }
            }
            SCRATCHCancelableUtil.safeCancel(upstreamSubscriptionTokenMaybeCancel);
            return token;
        }

        @Override
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback) {
            return subscribeActual(SCRATCHObservable.asCallbackWithLifecycle(callback));
        }

        @Deprecated
        @Override
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback) {
            // The deprecated variants go through operators on this share, first() for one-shot and
            // observeOn for a dispatch queue, rather than through the observers map.
            return first().subscribe(callback);
        }

        @Deprecated
        @Override
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback) {
            return subscribe(new WeakCallbackProxy<T>(asCallbackWithLifecycle(callback)));
        }

        @Deprecated
        @Override
        public SCRATCHObservableToken subscribe(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue dispatchQueue) {
            return observeOn(dispatchQueue).subscribe(callback);
        }

        @Deprecated
        @Override
        public SCRATCHObservableToken subscribeOnce(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue dispatchQueue) {
            return observeOn(dispatchQueue).subscribeOnce(callback);
        }

        @Deprecated
        @Override
        public SCRATCHObservableToken subscribeWeak(SCRATCHObservableCallback<T> callback, SCRATCHDispatchQueue dispatchQueue) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void cleanup() {
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode describeNode) {
            describeNode.set("subscribersCount", observers.size());
            describeNode.set("lastValue", String.valueOf(lastSeen.get()));
            describeNode.set("upstream", upstream.describe());
        }

        /**
         * Immutable snapshot for newcomers. On completion or error the previous event is kept, so
         * it is still replayed before the terminal signal.
         */
        private static class LastSeen<T> implements Serializable {

            /**
             * The unchecked cast in noLastSeen holds because this sentinel carries no T value.
             */
            private static final LastSeen<Object> NO_LAST_SEEN = new LastSeen<Object>(null, false, null);

            private final T onEvent;

            private final boolean onCompleted;

            private final SCRATCHOperationError onError;

            private LastSeen(T onEvent, boolean onCompleted, SCRATCHOperationError onError) {
                this.onEvent = onEvent;
                this.onCompleted = onCompleted;
                this.onError = onError;
            }

            @Override
            public String toString() {
                return "LastSeen{"
                        + "onEvent=" + onEvent
                        + ", onCompleted=" + onCompleted
                        + ", onError=" + onError
                        + '}';
            }

            @SuppressWarnings("unchecked")
            private static <T> LastSeen<T> noLastSeen() {
                return (LastSeen<T>) NO_LAST_SEEN;
            }
        }

        /**
         * Cancelling this handle is the only path that removes an observer from the map, and the
         * last one removed tears down the upstream subscription.
         */
        private static class SubscriptionToken<T> implements SCRATCHObservableToken, SCRATCHCancelableCleanable {

            private final AtomicReference<SCRATCHObservableToken> upstreamSubscriptionToken;

            private final Map<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> observers;

            private final AtomicReference<LastSeen<T>> lastSeen;

            /**
             * Cleared on cancel so the token no longer refers to the callback once the observer
             * has left.
             */
            private final AtomicReference<SCRATCHObservableCallbackWithLifecycle<? super T>> observer;

            private final AtomicBoolean isCancelled;

            private SubscriptionToken(AtomicReference<SCRATCHObservableToken> upstreamSubscriptionToken, Map<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> observers, AtomicReference<LastSeen<T>> lastSeen, SCRATCHObservableCallbackWithLifecycle<? super T> observer) {
                this.upstreamSubscriptionToken = upstreamSubscriptionToken;
                this.observers = observers;
                this.lastSeen = lastSeen;
                this.observer = new AtomicReference<SCRATCHObservableCallbackWithLifecycle<? super T>>(observer);
                this.isCancelled = new AtomicBoolean();
            }

            @Override
            public boolean isCancelled() {
                return isCancelled.get();
            }

            @Override
            public boolean isReadyToClean() {
                return isCancelled.get();
            }

            @Override
            public void cancel() {
                // compareAndSet lets only the first cancel do the removal, even when cancel is
                // called twice or from two threads.
                if (isCancelled.compareAndSet(false, true)) {
                    removeObserverAndCancelSubscriptionIfLast();
                }
            }

            private void removeObserverAndCancelSubscriptionIfLast() {
                SCRATCHObservableToken toCancel = null;
                synchronized (observers) {
                    // Removing an observer that was never put, because it was cancelled during
                    // subscribeActual, changes nothing.
                    observers.remove(observer.getAndSet(null));
                    // With two observers, cancelling one leaves upstream running. Cancelling the
                    // second takes the upstream token and resets lastSeen in one locked step, then
                    // cancels the token after the lock is released.
                    if (observers.isEmpty()) {
                        toCancel = upstreamSubscriptionToken.getAndSet(null);
                        lastSeen.set(LastSeen.<T>noLastSeen());
                    }
                }
                SCRATCHCancelableUtil.safeCancel(toCancel);
            }

        }

        /**
         * The single callback subscribed upstream for one round of subscriptions. It shares the
         * map and lastSeen with the Observable and its tokens.
         */
        private static class Observer<T> implements SCRATCHObservableCallbackWithLifecycle<T>, SCRATCHDebugId {

            private final Map<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> observers;

            private final AtomicReference<LastSeen<T>> lastSeen;

            private Observer(Map<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> observers, AtomicReference<LastSeen<T>> lastSeen) {
                this.observers = observers;
                this.lastSeen = lastSeen;
            }

            /**
             * The upstream token is taken from upstream.subscribe's return value instead.
             */
            @Override
            public void onSubscribe(SCRATCHObservableToken subscriptionToken) {
            }

            @Override
            public void onEvent(SCRATCHObservableToken token, T event) {
                List<Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken>> entrySet;

                // Recording the event and copying the entries under one lock means each observer
                // gets this event once: as a replay in subscribeActual or from the loop below,
                // never both.
                synchronized (observers) {
                    lastSeen.set(new LastSeen<T>(event, false, null));
                    entrySet = new ArrayList<>(observers.entrySet());
                }

                // Callbacks run outside the lock on the copy, so they may subscribe or cancel
                // freely; a token cancelled after the copy is skipped.
                for (Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> entry : entrySet) {
                    SCRATCHObservableToken subscriptionToken = entry.getValue();
                    if (subscriptionToken != null && !subscriptionToken.isCancelled()) {
                        entry.getKey().onEvent(subscriptionToken, event);
                    }
                }
            }

            @Override
            public void onCompleted() {
                List<Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken>> entrySet;

                synchronized (observers) {
                    lastSeen.set(new LastSeen<T>(lastSeen.get().onEvent, true, null));
                    entrySet = new ArrayList<>(observers.entrySet());
                }

                for (Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> entry : entrySet) {
                    SCRATCHObservableToken subscriptionToken = entry.getValue();
                    if (subscriptionToken != null && !subscriptionToken.isCancelled()) {
                        try {
                            // Every token is cancelled, even if the callback throws, so the map
                            // empties, upstream is dropped and a later subscriber starts a new
                            // upstream subscription instead of a stale completion.
                            entry.getKey().onCompleted();
                        } finally {
                            subscriptionToken.cancel();
                        }
                    }
                }
            }

            @Override
            public void onError(SCRATCHOperationError error) {
                List<Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken>> entrySet;

                synchronized (observers) {
                    // The error is handled like completion: recorded with the last event,
                    // delivered, and each token cancelled in finally.
                    lastSeen.set(new LastSeen<T>(lastSeen.get().onEvent, false, error));
                    entrySet = new ArrayList<>(observers.entrySet());
                }

                for (Entry<SCRATCHObservableCallbackWithLifecycle<? super T>, SCRATCHObservableToken> entry : entrySet) {
                    SCRATCHObservableToken subscriptionToken = entry.getValue();
                    if (subscriptionToken != null && !subscriptionToken.isCancelled()) {
                        try {
                            entry.getKey().onError(error);
                        } finally {
                            subscriptionToken.cancel();
                        }
                    }
                }
            }

            @Override
            public String getDebugId() {
                // Keys are copied under the lock and the text built outside it, giving for example
                // SCRATCHObservableShare(idA,idB) for two subscribers.
                List<SCRATCHObservableCallbackWithLifecycle<? super T>> entrySetKeys;

                synchronized (observers) {
                    entrySetKeys = new ArrayList<>(observers.keySet());
                }

                StringBuilder stringBuilder = new StringBuilder(2000);
                stringBuilder.append("SCRATCHObservableShare(");
                boolean first = true;
                for (SCRATCHObservableCallbackWithLifecycle<? super T> key : entrySetKeys) {
                    if (!first) {
                        stringBuilder.append(",");
                    }
                    first = false;
                    stringBuilder.append(SCRATCHDebug.getDebugId(key));
                }
                stringBuilder.append(")");
                return stringBuilder.toString();
            }
        }

    }

}
