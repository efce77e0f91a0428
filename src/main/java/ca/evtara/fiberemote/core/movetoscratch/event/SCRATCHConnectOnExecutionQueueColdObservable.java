/*
 * Moves the real connection work of a cold observable onto an execution queue. When connect is
 * called, the subclass's doConnect is wrapped in a cancelable task that holds this observable
 * weakly. The task is registered with the subscription manager, a default value is emitted
 * synchronously, and only then is the task enqueued. When the queue later runs the task, doConnect
 * is called only if the task has not been cancelled.
 */
package ca.evtara.fiberemote.core.movetoscratch.event;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskWithWeakParent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SCRATCHConnectOnExecutionQueueColdObservable<T> extends SCRATCHColdObservable<T> {

    private final SCRATCHExecutionQueue executionQueue;

    /**
     * Holds the observable weakly so a queued task does not keep it alive; the cancel flag is an
     * AtomicBoolean so a cancel made on another thread is seen when run checks it.
     */
    private static class CancelableExecutionQueueTask<T> extends SCRATCHQueueTaskWithWeakParent<SCRATCHConnectOnExecutionQueueColdObservable<T>> implements SCRATCHCancelable {

        private final AtomicBoolean isCancelled = new AtomicBoolean(false);
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final SCRATCHQueueTaskPriority priority;

        CancelableExecutionQueueTask(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConnectOnExecutionQueueColdObservable<T> parent, SCRATCHQueueTaskPriority priority) {
            super(parent);
            this.subscriptionManager = subscriptionManager;
            this.priority = priority;
        }

        @Override
        protected void run(SCRATCHConnectOnExecutionQueueColdObservable<T> parent) {
            // A cancel that arrives after this check does not stop a doConnect call that has
            // already started.
            if (!isCancelled.get()) {
                parent.doConnect(subscriptionManager);
            }
        }

        @Override
        public void cancel() {
            isCancelled.set(true);
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority() {
            return priority;
        }
    }

    private final SCRATCHQueueTaskPriority priority;

    public SCRATCHConnectOnExecutionQueueColdObservable(SCRATCHExecutionQueue executionQueue) {
        // Defaults to NORMAL priority and passes no dispatch queue to the base class.
        this(executionQueue, SCRATCHQueueTaskPriority.NORMAL, null);
    }
    
    public SCRATCHConnectOnExecutionQueueColdObservable(SCRATCHExecutionQueue executionQueue, SCRATCHDispatchQueue dispatchQueue) {
        this(executionQueue, SCRATCHQueueTaskPriority.NORMAL, dispatchQueue);
    }

    public SCRATCHConnectOnExecutionQueueColdObservable(SCRATCHExecutionQueue executionQueue,
                                                        SCRATCHQueueTaskPriority priority, SCRATCHDispatchQueue dispatchQueue) {
        super(dispatchQueue);
        this.executionQueue = executionQueue;
        this.priority = priority;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        CancelableExecutionQueueTask<T> task = new CancelableExecutionQueueTask<>(subscriptionManager, this, priority);
        // The task is added to the subscription manager as a cancelable, tying its cancellation to
        // that manager.
        subscriptionManager.add(task);
        // The default value is notified synchronously before the task is queued, so subscribers
        // receive it before doConnect can run.
        notifyDefaultValue();
        executionQueue.add(task);
    }

    /**
     * doConnect runs from the queued task, while notifyDefaultValue runs on the thread that called
     * connect.
     */
    protected abstract void doConnect(SCRATCHSubscriptionManager subscriptionManager);
    protected abstract void notifyDefaultValue();
}
