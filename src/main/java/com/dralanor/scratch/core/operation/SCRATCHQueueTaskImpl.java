/*
 * Base for queue tasks that only fixes a priority at construction and uses the concrete class name
 * as its debug id.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebugId;

public abstract class SCRATCHQueueTaskImpl implements SCRATCHQueueTask, SCRATCHDebugId {

    private final SCRATCHQueueTaskPriority priority;

    public SCRATCHQueueTaskImpl(SCRATCHQueueTaskPriority priority) {
        this.priority = priority;
    }

    @Override
    public String getDebugId() {
        return getClass().getName();
    }

    @Override
    public SCRATCHQueueTaskPriority getPriority() {
        return priority;
    }

    @Override
    public abstract void run();
}
