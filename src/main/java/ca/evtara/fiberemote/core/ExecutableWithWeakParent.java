/*
 * Runs an action against a parent held only through a weak reference, so the action does not keep
 * the parent alive. Both methods read the parent first. When it is gone, canExecute returns a
 * constant false observable and execute does nothing. Otherwise both delegate to the abstract
 * overloads.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class ExecutableWithWeakParent<ParentType> implements Executable {
    private final SCRATCHWeakReference<ParentType> weakParent;

    public ExecutableWithWeakParent(ParentType parent) {
        this.weakParent = new SCRATCHWeakReference<ParentType>(parent);
    }

    @Override
    public final SCRATCHObservable<Boolean> canExecute() {
        ParentType parent = weakParent.get();

        if (parent != null) {
            return canExecute(parent);
        } else {
            return SCRATCHObservables.justFalse();
        }
    }

    @Override
    public final void execute() {
        ParentType parent = weakParent.get();

        if (parent != null) {
            execute(parent);
        }
    }

    public abstract SCRATCHObservable<Boolean> canExecute(ParentType parent);

    public abstract void execute(ParentType parent);
}
