/*
 * Supplier that holds its parent weakly and delegates to subclass hooks: getWithStrongParent while
 * the parent is reachable, and defaultValue once it is gone.
 */
package ca.evtara.fiberemote.core.movetoscratch.event;

import com.dralanor.scratch.core.event.SCRATCHSupplier;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class SCRATCHSupplierWithWeakParent<T, Parent> implements SCRATCHSupplier<T> {

    private final SCRATCHWeakReference<Parent> weakParentReference;

    public SCRATCHSupplierWithWeakParent(Parent parent) {
        this.weakParentReference = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final T get() {
        // The parent is read into a local once, so it stays strongly reachable for the whole call
        // to getWithStrongParent.
        Parent parent = weakParentReference.get();
        if (parent == null) {
            return defaultValue();
        }
        return getWithStrongParent(parent);
    }

    protected abstract T defaultValue();
    protected abstract T getWithStrongParent(Parent parent);

}
