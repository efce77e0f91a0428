package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;

/**
 * Lets any execution queue, e.g. an operation queue, be used where a dispatch queue is expected.
 * Tasks and the serial flag are those of the wrapped queue.
 */
public class SCRATCHExecutionQueueAsDispatchQueue implements SCRATCHDispatchQueue {
    private final SCRATCHExecutionQueue delegate;

    public SCRATCHExecutionQueueAsDispatchQueue(SCRATCHExecutionQueue delegate) {
        this.delegate = Validate.notNull(delegate);
    }

    @Override
    public void add(SCRATCHQueueTask queueTask) {
        delegate.add(queueTask);
    }

    @Override
    public boolean isSerial() {
        return delegate.isSerial();
    }

    @Override
    public String toString() {
        return "SCRATCHExecutionQueueAsDispatchQueue{delegate=" + delegate + '}';
    }
}
