/*
 * Base callback generator that holds its parent only through a weak reference and passes the
 * parent to the subclass's two-argument callback while it is still reachable.
 */
package ca.evtara.fiberemote.ticore.event.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

/**
 * Move ME to Scratch!
 */
public abstract class SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<T, ParentType> implements SCRATCHRegisteredListeners.CallbackGenerator<T> {

    private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent(final ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<ParentType>(parent);
    }

    @Override
    public void executeCallbackForListener(final T listener) {
        ParentType parent = this.weakParent.get();
        // When the reference returns null, the listener is skipped without any callback or error.
        if (parent != null) {
            this.executeCallbackForListener(listener, parent);
        }
    }

    protected abstract void executeCallbackForListener(T listener, ParentType parent);
}
