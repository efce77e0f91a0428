/*
 * Wraps an upstream so that a given attachable is attached when the returned stream's emitter
 * block runs, and upstream events are forwarded through that emitter. share() lets later
 * subscribers join the existing emission instead of each running the block again.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SCRATCHAttachOnFirstSubscriptionTransformer<T> implements SCRATCHObservableTransformer<T, T> {

    private final SCRATCHAttachable attachable;

    public SCRATCHAttachOnFirstSubscriptionTransformer(SCRATCHAttachable attachable) {
        this.attachable = attachable;
    }

    @Override
    public SCRATCHObservable<T> apply(final SCRATCHObservable<T> upstream) {
        return SCRATCHObservables.<T>create(emitter -> {
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            // The manager is registered as the cancellable before attach and subscribe, so
            // cancelling the emitter releases both the attachment and the upstream subscription it
            // collects.
            emitter.setCancellable(subscriptionManager);
            subscriptionManager.add(attachable.attach());
            upstream.subscribe(subscriptionManager,
                    (t) -> emitter.onNext(t), (t) -> emitter.onError(t), () -> emitter.onComplete());
        }).share();
    }

}
