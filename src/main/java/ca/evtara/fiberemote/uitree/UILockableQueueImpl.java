/*
 * Serial queue that parks tasks while its lock count is above zero and otherwise moves them into
 * flushedTasks, then calls postAddTask, a hook for subclasses.
 */
package ca.evtara.fiberemote.uitree;

import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;

import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class UILockableQueueImpl implements UILockableQueue
{
    protected AtomicInteger lockCount = new AtomicInteger();

    private final Queue<SCRATCHQueueTask> lockedTasks = new AtomicConcurrentLinkedQueue<>();
    protected final Queue<SCRATCHQueueTask> flushedTasks = new AtomicConcurrentLinkedQueue<>();

    @Override
    public void add(SCRATCHQueueTask task)
    {
        if (lockCount.get() > 0)
        {
            lockedTasks.add(task);
            // Rechecks after parking: if the lock reached zero meanwhile and the task can still be
            // taken back out, it is flushed here rather than left parked.
            if (lockCount.get() > 0 || !lockedTasks.remove(task))
            {
                return;
            }
        }

        synchronized (flushedTasks)
        {
            flushedTasks.add(task);
        }
        postAddTask();
    }

    @Override
    public boolean isSerial()
    {
        return true;
    }

    protected void postAddTask()
    {
    }
}
