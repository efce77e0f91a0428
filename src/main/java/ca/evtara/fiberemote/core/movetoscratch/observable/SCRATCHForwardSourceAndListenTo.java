package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Subscribe to the source observable immediately and forward all emitted events to the provided {@link SCRATCHBehaviorSubject}.
 * Return a new {@link SCRATCHObservable} that dispatches all emitted events from the provided {@link SCRATCHBehaviorSubject}.
 * The returned {@link SCRATCHObservable} will also subscribe to the provided {@link SCRATCHBehaviorSubject} when subscribed.
 *
 * @param <T> type of event
 */
public final class SCRATCHForwardSourceAndListenTo<T> implements SCRATCHObservableTransformer<T, T> {

    private final SCRATCHBehaviorSubject<T> subject;

    public SCRATCHForwardSourceAndListenTo(SCRATCHBehaviorSubject<T> subject) {
        this.subject = subject;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> upstream) {
        final SCRATCHBehaviorSubject<T> currentSubject = subject;

        // Each subscription to the returned observable subscribes upstream again and forwards into
        // the same shared subject.
        return SCRATCHObservables.<T>create(emitter -> {
            SCRATCHSubscriptionManager manager = new SCRATCHSubscriptionManager();
            // One manager owns both the forwarding and the subject subscription, so cancelling the
            // returned observable cancels both together.
            emitter.setCancellable(manager);

            // Forward all source events to the provided SCRATCHBehaviorSubject
            SCRATCHObservableForwarder.forwardWithCompletion(upstream, currentSubject, manager);

            // Listen to the provided SCRATCHBehaviorSubject changes and emit them to the returned SCRATCHObservable
            currentSubject.subscribe(
                    manager,
                    event -> emitter.onNext(event),
                    error -> emitter.onError(error),
                    () -> emitter.onComplete()
            );
        });
    }
}
