/*
 * Subscribes to the upstream right away under the given subscription manager, with a consumer that
 * ignores every value. It then returns the same upstream unchanged, so later subscribers attach to
 * it directly.
 */
package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;

/**
 * It will connect to the observed observable directly (without you having to subscribe to it).
 */
public final class SCRATCHConnectTransformer<T> implements SCRATCHObservableTransformer<T, T>, Serializable {

    private final SCRATCHSubscriptionManager subscriptionManager;

    public SCRATCHConnectTransformer(SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public SCRATCHObservable<T> apply(SCRATCHObservable<T> upstream) {
        // The subscription is tied to subscriptionManager, so its lifetime follows that manager
        // rather than any downstream subscriber.
        upstream.subscribe(subscriptionManager, new NoOpConsumer<T>());
        return upstream;
    }

    private static class NoOpConsumer<T> implements SCRATCHConsumer<T> {
        @Override
        public void accept(T input) {

        }
    }
}
