/*
 * Funnels tasks from three background queues so that at most one wrapped task is handed to the
 * real execution queues at a time. Adding a task to any queue stores it and schedules a start
 * check on the serial queue. The check starts the next task only when none is in progress. Each
 * started task is wrapped so its completion clears the busy flag and schedules another check. This
 * chain keeps draining the queues one task after another.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

public class BackgroundQueues {

    private final BackgroundExecutionQueue backgroundDispatchQueue;
    private final BackgroundExecutionQueue backgroundOperationQueue;
    private final BackgroundExecutionQueue backgroundNetworkQueue;
    private final SCRATCHSerialQueue serialQueue;

    /**
     * Read and written only inside tasks run on serialQueue, which is what keeps the check-and-set
     * below free of races.
     */
    private boolean aTaskIsInProgress = false;

    public BackgroundQueues(SCRATCHSerialQueue serialQueue,
                            SCRATCHNetworkQueue executionQueueNetwork,
                            SCRATCHOperationQueue executionQueueOperation,
                            SCRATCHDispatchQueue executionQueueDispatch) {
        backgroundNetworkQueue = new BackgroundExecutionQueue(executionQueueNetwork);
        backgroundOperationQueue = new BackgroundExecutionQueue(executionQueueOperation);
        backgroundDispatchQueue = new BackgroundExecutionQueue(executionQueueDispatch);
        this.serialQueue = serialQueue;
    }

    private void startNextBackgroundTaskIfRequired() {
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                if (!aTaskIsInProgress) {
                    // Short-circuit order sets priority: dispatch tasks first, then operation,
                    // then network. Example: with the dispatch queue empty and one operation task
                    // waiting, the operation task is started, the flag becomes true, and network
                    // tasks wait until it completes.
                    aTaskIsInProgress = backgroundDispatchQueue.startNextAvailable() || backgroundOperationQueue.startNextAvailable() || backgroundNetworkQueue.startNextAvailable();
                }
            }
        });
    }

    private void onTaskCompleted() {
        serialQueue.add(new SCRATCHNormalQueueTask() {
            @Override
            public void run() {
                // A completion that arrives while no task is marked in progress fails this
                // validation and stops the handler before the flag is cleared.
                Validate.isTrue(aTaskIsInProgress);
                aTaskIsInProgress = false;
                // Schedules the next check as a new serial task rather than running it inline.
                startNextBackgroundTaskIfRequired();
            }
        });
    }

    public SCRATCHDispatchQueue getDispatchQueue() {
        return backgroundDispatchQueue;
    }

    public SCRATCHNetworkQueue getNetworkQueue() {
        return backgroundNetworkQueue;
    }

    public SCRATCHOperationQueue getOperationQueue() {
        return backgroundOperationQueue;
    }

    /**
     * Implements all four queue interfaces so one type can be returned from each getter. Whether
     * it is serial is reported from the wrapped queue.
     */
    public class BackgroundExecutionQueue implements SCRATCHDispatchQueue, SCRATCHExecutionQueue, SCRATCHNetworkQueue, SCRATCHOperationQueue {
        private final ThreadSafeQueue<SCRATCHQueueTask> queueTasks = ThreadSafeQueueFactory.create();
        private final SCRATCHExecutionQueue delegateExecutionQueue;

        public BackgroundExecutionQueue(SCRATCHExecutionQueue delegateExecutionQueue) {
            this.delegateExecutionQueue = delegateExecutionQueue;
        }

        @Override
        public void add(SCRATCHQueueTask queueTask) {
            // Wrapping here is what later triggers onTaskCompleted. A task added straight to the
            // delegate would bypass the busy flag.
            queueTasks.add(new BackgroundTask(queueTask));
            startNextBackgroundTaskIfRequired();
        }

        public boolean startNextAvailable() {
            // Polls one task at a time, so each start check releases at most one task from this
            // queue.
            SCRATCHQueueTask backgroundTask = queueTasks.poll();
            if (backgroundTask != null) {
                delegateExecutionQueue.add(backgroundTask);
                return true;
            }
            return false;
        }

        @Override
        public boolean isSerial() {
            return delegateExecutionQueue.isSerial();
        }
    }

    public class BackgroundTask extends SCRATCHQueueTaskImpl {
        private final SCRATCHQueueTask delegate;

        public BackgroundTask(SCRATCHQueueTask delegate) {
            // Carries the wrapped task's priority so the delegate queue orders it as if unwrapped.
            super(delegate.getPriority());
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // onTaskCompleted runs whether delegate.run() returns normally or throws, so the
            // next task can always start.
            try {
                delegate.run();
            } finally {
                onTaskCompleted();
            }
        }
    }
}
