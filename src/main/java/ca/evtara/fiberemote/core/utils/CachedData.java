/*
 * Holds one cached value and publishes it through an observable that tracks a stream of
 * invalidation ids. Once attached, it watches the id stream on a serial queue. When a new id
 * differs from the last one, it records the id and asks the subclass to reload. Values are pushed
 * back through setCachedData. They are queued on the same serial queue and published only if their
 * id still matches the latest one, so results for an outdated id are dropped.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

public abstract class CachedData<T, I> extends SCRATCHAttachableOnce
{
    private final SCRATCHBehaviorSubject<T> cachedValue;
    private final SCRATCHObservable<I> invalidationIdObservable;
    private final SCRATCHSerialQueue serialQueue;

    /**
     * Null until the first invalidation id is seen; setCachedData without an id passes it through
     * Validate.notNull, so calling it before then does not publish anything.
     */
    private I lastInvalidationId;

    public CachedData(final SCRATCHObservable<I> invalidationIdObservable, final SCRATCHSerialQueue serialQueue)
    {
        this.invalidationIdObservable = invalidationIdObservable;
        this.cachedValue = SCRATCHObservables.behaviorSubject();
        this.serialQueue = serialQueue;
        this.lastInvalidationId = null;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        invalidationIdObservable.observeOn(serialQueue).subscribeWithChildSubscriptionManager(subscriptionManager, this, (invalidationId, childSubscriptionManager, sender) -> {
            // Repeating the same id does nothing, so the subclass reloads only on a real change.
            // The id is stored before invalidateCachedData runs, so values set for it during that
            // call are accepted.
            if (!invalidationId.equals(sender.lastInvalidationId)) {
                sender.lastInvalidationId = invalidationId;
                sender.invalidateCachedData(childSubscriptionManager, invalidationId);
            }
        });
    }

    public void setCachedData(T newCachedValue)
    {
        // Captures the id current at call time, so if a newer id is processed before the queued
        // task runs, this value is dropped.
        setCachedData(Validate.notNull(lastInvalidationId), newCachedValue);
    }

    public void setCachedData(final I invalidationId, final T newCachedValue)
    {
        final SCRATCHBehaviorSubject<T> cachedValue = this.cachedValue;
        // Running on the serial queue orders this check after any id update already queued. A
        // value tagged with an older id is ignored; a matching one goes through
        // notifyEventIfChanged.
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run()
            {
                if (invalidationId.equals(CachedData.this.lastInvalidationId)) {
                    cachedValue.notifyEventIfChanged(newCachedValue);
                }
            }
        });
    }

    /**
     * Called on the serial queue with each new id. Only a setCachedData call carrying this same
     * id, while it is still the latest, will publish a value.
     */
    protected abstract void invalidateCachedData(SCRATCHSubscriptionManager subscriptionManager, I invalidationId);

    public SCRATCHObservable<T> cachedValue()
    {
        return cachedValue;
    }
}
