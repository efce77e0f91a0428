/*
 * Wraps another execution queue so that each task it runs has its throwables caught and published
 * on lastCaughtException instead of escaping the queue. Serial ordering and task priority come
 * from the wrapped queue and task.
 */
package ca.evtara.fiberemote.core.integrationtest;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;

public class IntegrationTestQueue implements SCRATCHDispatchQueue, SCRATCHExecutionQueue, SCRATCHNetworkQueue, SCRATCHOperationQueue {

    private final SCRATCHExecutionQueue delegateExecutionQueue;

    /**
     * Created without an initial value; each caught throwable replaces the last one.
     */
    private final SCRATCHBehaviorSubject<Throwable> lastCaughtException = SCRATCHObservables.behaviorSubject();

    public IntegrationTestQueue(SCRATCHExecutionQueue delegateExecutionQueue) {
        this.delegateExecutionQueue = delegateExecutionQueue;
    }

    @Override
    public void add(SCRATCHQueueTask task) {
        CatchExceptionsQueueTask newTask = new CatchExceptionsQueueTask(task);
        delegateExecutionQueue.add(newTask);
    }

    @Override
    public boolean isSerial() {
        return delegateExecutionQueue.isSerial();
    }

    public SCRATCHObservable<Throwable> lastCaughtException() {
        return lastCaughtException;
    }

    public class CatchExceptionsQueueTask extends SCRATCHQueueTaskImpl {

        private final SCRATCHQueueTask delegateTask;

        public CatchExceptionsQueueTask(SCRATCHQueueTask delegateTask) {
            // The priority is copied so that the wrapped queue orders the wrapper as it would the
            // original task.
            super(delegateTask.getPriority());
            this.delegateTask = delegateTask;
        }

        @Override
        public void run() {
            try {
                delegateTask.run();
            } catch (Throwable t) {
                lastCaughtException.notifyEvent(t);
            }
        }
    }
}
