/*
 * Holds a value that an observable keeps current, so callers can read the latest one
 * synchronously. Both bind methods subscribe consumers that write the same AtomicReference. The
 * state-data binding falls back to defaultValue when a state is not a success. The plain binding
 * stores each emission as is, nulls included.
 */
package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class BindableReference<V> implements CoreReference<V> {

    private final AtomicReference<V> atomicReference;
    /**
     * Used only by bindToStateData, on non-success states; it is not the value returned before the
     * first emission.
     */
    private final V defaultValue;

    public BindableReference() {
        this(null, null);
    }

    public BindableReference(V initialValue) {
        this(initialValue, null);
    }

    /**
     * initialValue is what getValue returns until the first emission; defaultValue applies only
     * later, on non-success states.
     */
    public BindableReference(V initialValue, V defaultValue) {
        this.atomicReference = new AtomicReference<V>(initialValue);
        this.defaultValue = defaultValue;
    }

    public BindableReference<V> bindTo(SCRATCHObservable<V> objectObservable, SCRATCHSubscriptionManager subscriptionManager) {
        objectObservable.subscribe(subscriptionManager, new BindToObservable<V>(atomicReference));
        return this;
    }

    public BindableReference<V> bindToStateData(SCRATCHObservable<SCRATCHStateData<V>> objectStateDataObservable, SCRATCHSubscriptionManager subscriptionManager) {
        objectStateDataObservable.subscribe(subscriptionManager, new BindToStateDataObservable<V>(atomicReference, defaultValue));
        return this;
    }
    
    @Override
    public V getValue() {
        return atomicReference.get();
    }
    
    /**
     * Throws NullPointerException while the value is null; for example, right after the
     * no-argument constructor, before any emission.
     */
    public V getNonNullValue() {
        return Objects.requireNonNull(atomicReference.get());
    }

    private static class BindToStateDataObservable<V> implements SCRATCHConsumer<SCRATCHStateData<V>> {

        private final AtomicReference<V> atomicReference;
        private final V defaultValue;

        private BindToStateDataObservable(AtomicReference<V> atomicReference, V defaultValue) {
            this.atomicReference = atomicReference;
            this.defaultValue = defaultValue;
        }

        @Override
        public void accept(SCRATCHStateData<V> objectStateData) {
            if (objectStateData.isSuccess()) {
                atomicReference.set(objectStateData.getNonNullData());
            }
            else {
                // On a non-success state the previous value is replaced by defaultValue, which is
                // null unless one was given.
                atomicReference.set(defaultValue);
            }
        }
    }

    private static class BindToObservable<V> implements SCRATCHConsumer<V> {

        private final AtomicReference<V> atomicReference;

        private BindToObservable(AtomicReference<V> atomicReference) {
            this.atomicReference = atomicReference;
        }

        @Override
        public void accept(V newValue) {
            atomicReference.set(newValue);
        }

    }
}
