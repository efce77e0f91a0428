/*
 * Holds a boolean that an observable keeps current, so callers can read the latest value
 * synchronously through getValue. Both bind methods subscribe a consumer that writes the same
 * AtomicBoolean, which makes updates from any thread visible to readers. The subscription manager
 * owns each subscription's lifetime. Binding more than once lets several sources write the flag,
 * and the latest emission wins.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class BindableBoolean implements CoreBoolean {
    
    private final AtomicBoolean atomicBoolean;
    
    public BindableBoolean() {
        this(false);
    }

    public BindableBoolean(boolean initialValue) {
        this.atomicBoolean = new AtomicBoolean(initialValue);
    }

    public BindableBoolean bindTo(SCRATCHObservable<Boolean> booleanObservable, SCRATCHSubscriptionManager subscriptionManager) {
        booleanObservable.subscribe(subscriptionManager, new BindToObservable(atomicBoolean));
        return this;
    }

    public BindableBoolean bindToStateData(SCRATCHObservable<SCRATCHStateData<Boolean>> booleanStateDataObservable, SCRATCHSubscriptionManager subscriptionManager) {
        booleanStateDataObservable.subscribe(subscriptionManager, new BindToStateDataObservable(atomicBoolean));
        return this;
    }
    
    @Override
    public boolean getValue() {
        return atomicBoolean.get();
    }

    private static class BindToStateDataObservable implements SCRATCHConsumer<SCRATCHStateData<Boolean>> {

        private final AtomicBoolean atomicBoolean;

        private BindToStateDataObservable(AtomicBoolean atomicBoolean) {
            this.atomicBoolean = atomicBoolean;
        }

        @Override
        public void accept(SCRATCHStateData<Boolean> booleanStateData) {
            // A non-success state sets the flag to false rather than keeping the old value; for
            // example, true followed by an error state reads false.
            if (booleanStateData.isSuccess()) {
                atomicBoolean.set(booleanStateData.getNonNullData());
            }
            else {
                atomicBoolean.set(false);
            }
        }
    }

    private static class BindToObservable implements SCRATCHConsumer<Boolean> {

        private final AtomicBoolean atomicBoolean;

        private BindToObservable(AtomicBoolean atomicBoolean) {
            this.atomicBoolean = atomicBoolean;
        }

        @Override
        public void accept(Boolean boolValue) {
            // Unboxing means a null emission throws NullPointerException here.
            atomicBoolean.set(boolValue);
        }

    }
}
