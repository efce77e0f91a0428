package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.debug.SCRATCHDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A serial queue wrapping another execution queue (most probably a queue that can execute tasks in parallel)
 * <p/>
 * Makes sure only one task is given to the delegate at a time by enforcing serial execution using an internal synchronization mechanism.
 * <p/>
 * This is implemented as a proxy to another queue, making it possible to easily create a new serial queue without important code.
 * <p/>
 * This queue is optimized for operations that enqueue other operations from the onComplete handler.
 */
public class SCRATCHSerialQueue implements SCRATCHDispatchQueue, SCRATCHOperationQueue, SCRATCHNetworkQueue {
    /**
     * Distinct from SCRATCHSynchronousQueue.getInstance(); passing this exact instance keeps the
     * wrapper from swapping in the debug asynchronous queue.
     */
    public static final SCRATCHSynchronousQueue uncheckedSynchronousQueue = new SCRATCHSynchronousQueue();

    private static SCRATCHExecutionQueue debugAsynchronousQueue;

    private final SCRATCHExecutionQueue delegate;

    private final AtomicBoolean dispatchInProgress = new AtomicBoolean();// always protected by this synchronized (this)
    private final AtomicReference<List<SCRATCHQueueTask>> pendingTasksToExecute = new AtomicReference<>();// always protected by this synchronized (this)

    /**
     * The substitution only happens when a debug queue has been set, the flag is true and the
     * delegate is a SCRATCHSynchronousQueue other than uncheckedSynchronousQueue.
     */
    private SCRATCHSerialQueue(SCRATCHExecutionQueue delegate, boolean useDebugExecutionQueueIfAppropriate) {
        //if a debug dispatch queue is available and we are assigning a queue, always use a debug queue instead of the simple sychronous queue
        if (useDebugExecutionQueueIfAppropriate && SCRATCHSerialQueue.debugAsynchronousQueue != null && delegate instanceof SCRATCHSynchronousQueue && delegate != SCRATCHSerialQueue.uncheckedSynchronousQueue) {
            delegate = SCRATCHSerialQueue.debugAsynchronousQueue;
        }

        this.delegate = Validate.notNull(delegate);
    }

    public SCRATCHSerialQueue(SCRATCHExecutionQueue delegate) {
        this(delegate, true);
    }

    public static SCRATCHDispatchQueue wrapDispatchQueueIfNotSerial(SCRATCHDispatchQueue dispatchQueue) {
        if (dispatchQueue.isSerial()) {
            return dispatchQueue;
        }
        return new SCRATCHSerialQueue(dispatchQueue);
    }

    public static SCRATCHDispatchQueue wrapDispatchQueueIfNotSerialUnchecked(SCRATCHDispatchQueue dispatchQueue) {
        if (dispatchQueue.isSerial()) {
            return dispatchQueue;
        }
        // Passing false skips the debug queue substitution even when the delegate is synchronous.
        return new SCRATCHSerialQueue(dispatchQueue, false);
    }

    public static SCRATCHExecutionQueue wrapExecutionQueueIfNotSerial(SCRATCHExecutionQueue executionQueue) {
        if (executionQueue.isSerial()) {
            return executionQueue;
        }
        return new SCRATCHSerialQueue(executionQueue);
    }

    /**
     * Whichever caller wins dispatchInProgress hands one task to the delegate; later calls only
     * append to the pending list, which that same delegate task drains.
     */
    @Override
    public void add(final SCRATCHQueueTask queueTask) {
        boolean addToDelegate = false;

        synchronized (this) {
            //either dispatch immediately
            if (dispatchInProgress.compareAndSet(false, true)) {
                //the pending tasks should be null
                Validate.isTrue(pendingTasksToExecute.get() == null);
                addToDelegate = true;
            }
            //or enqueue for later
            else {
                List<SCRATCHQueueTask> pendingTasksList = pendingTasksToExecute.get();
                if (pendingTasksList == null) {
                    pendingTasksList = new ArrayList<>();
                    pendingTasksToExecute.set(pendingTasksList);
                }
                pendingTasksList.add(queueTask);
            }
        }

        // Called outside the lock so a synchronous delegate can run the task on this thread while
        // other threads can still add.
        if (addToDelegate) {
            delegate.add(new SCRATCHNormalQueueTask() {
                @Override
                public void run() {
                    onDelegateRun(queueTask);
                }

                @Override
                public String getDebugId() {
                    //Using the queueTask id as the debug id since if there are no pending tasks dispatched
                    //we want to provide debug info about the dispatched task, not the serial queue (self)
                    return SCRATCHDebug.getDebugId(queueTask);
                }
            });
        }
    }

    /**
     * Runs batches until none are left, so tasks added from a running task's completion handler
     * run in this same delegate task instead of a new one. Example: A adds B and C while running;
     * the next loop runs [B, C], then finds null and stops.
     */
    private void onDelegateRun(SCRATCHQueueTask queueTask) {
        List<SCRATCHQueueTask> pendingTasks = Collections.singletonList(queueTask);
        RuntimeException taskException = null;

        while (true) {

            // Tasks run outside the lock so they can call add without the lock held and without
            // being blocked.
            for (SCRATCHQueueTask pendingTask : pendingTasks) {
                try {
                    pendingTask.run();
                } catch (RuntimeException e) {
                    // The first failure is rethrown once the queue is drained and released, so
                    // the tasks behind it still run and later adds dispatch again.
                    if (taskException == null) {
                        taskException = e;
                    }
                }
            }

            //after running the tasks, check if there is something else to do based on what was generated in the previous execution
            synchronized (this) {
                // Taking the list and clearing the flag under the same lock means a concurrent add
                // either lands in this list or starts a new dispatch; it is never dropped.
                pendingTasks = pendingTasksToExecute.getAndSet(null);

                //if there are no pending tasks, we can stop dispatching
                if (pendingTasks == null) {
                    dispatchInProgress.set(false);
                    break;
                }
            }
        }

        if (taskException != null) {
            throw taskException;
        }
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    @Override
    public String toString() {
        return "SCRATCHSerialQueue{delegate=" + delegate + '}';
    }

    /**
     * If set, dispatch queue that will be used instead of any SCRATCHSynchronousQueue when it should actually be a serialized asynchronous queue
     */
    public static void setDebugAsynchronousQueue(SCRATCHExecutionQueue queue) {
        debugAsynchronousQueue = queue;
    }
}
