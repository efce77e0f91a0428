/*
 * Runs each added task at once on the calling thread, inside add, and offers one shared instance
 * as the fallback when a queue argument is null.
 */
package com.dralanor.scratch.core.operation;

import java.io.Serializable;

/**
 * A queue that will execute tasks in the current thread and should be used in rare circumstances
 */
public class SCRATCHSynchronousQueue implements Serializable, SCRATCHExecutionQueue, SCRATCHNetworkQueue, SCRATCHOperationQueue, SCRATCHDispatchQueue {
    private static final SCRATCHSynchronousQueue INSTANCE = new SCRATCHSynchronousQueue();

    @Override
    public boolean isSerial() {
        // Reports false even though tasks run one after another, so the wrap helpers in
        // SCRATCHSerialQueue wrap it, and that constructor may swap it for the debug asynchronous
        // queue.
        return false;
    }

    @Override
    public void add(SCRATCHQueueTask queueTask) {
        // An exception from the task reaches the caller of add, and an add made from inside a task
        // runs nested on the same stack.
        queueTask.run();
    }

    public static SCRATCHOperationQueue nullSafe(SCRATCHOperationQueue operationQueue) {
        return operationQueue == null ? getInstance() : operationQueue;
    }

    public static SCRATCHDispatchQueue nullSafe(SCRATCHDispatchQueue dispatchQueue) {
        return dispatchQueue == null ? getInstance() : dispatchQueue;
    }

    public static SCRATCHSynchronousQueue getInstance() {
        return INSTANCE;
    }
}
