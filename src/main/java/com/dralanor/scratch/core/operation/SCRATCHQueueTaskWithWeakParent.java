/*
 * Queue task that holds its parent through a weak reference and runs its work only while that
 * parent is still reachable. Subclasses implement run(parent); the final run() resolves the
 * reference first and skips the work once the parent is gone.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class SCRATCHQueueTaskWithWeakParent<ParentType> extends SCRATCHQueueTaskImpl {

    private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHQueueTaskWithWeakParent(ParentType parent) {
        this(SCRATCHQueueTaskPriority.NORMAL, parent);
    }

    public SCRATCHQueueTaskWithWeakParent(SCRATCHQueueTaskPriority priority, ParentType parent) {
        super(priority);
        weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void run() {
        // When the parent has been collected the task does nothing, so a queued task never keeps
        // its parent alive.
        ParentType parent = weakParent.get();
        if (parent != null) {
            run(parent);
        }
    }

    protected abstract void run(ParentType parent);

    @Override
    public String getDebugId() {
        // The parent is looked up again here, so the debug id can name a parent that is gone by
        // the time run is called.
        return getClass().getName() + "+parent=" + SCRATCHDebug.getDebugId(weakParent.get());
    }
}
