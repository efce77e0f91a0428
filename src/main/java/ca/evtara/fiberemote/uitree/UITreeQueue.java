/*
 * Tree of lockable queues: a node given a parent registers as that parent's child, and each
 * flushed add wakes the parent chain up to the root. processTasks drains depth first, children
 * before the node's own flushed tasks, and returns how many ran.
 */
package ca.evtara.fiberemote.uitree;

import androidx.annotation.Nullable;

import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

import java.util.ArrayList;
import java.util.List;

public class UITreeQueue extends UILockableQueueImpl
{
    private final List<UITreeQueue> childList = new ArrayList<>();
    @Nullable
    private UITreeQueue parent;

    protected UITreeQueue(@Nullable UITreeQueue parent)
    {
        if (parent != null)
        {
            parent.attachBranch(this);
            this.parent = parent;
        }
    }

    public UITreeQueue()
    {
        this(null);
    }

    int processTasks()
    {
        int count = 0;

        // A locked node skips all of its children, yet still runs its own flushed tasks below.
        if (lockCount.get() == 0)
        {
            List<UITreeQueue> childListCopy = null;
            synchronized (childList)
            {
                // Iterates a snapshot so branches attached while tasks run don't disturb the loop.
                childListCopy = new ArrayList<>(childList);
            }

            for (UITreeQueue child : childListCopy)
            {
                count += child.processTasks();
            }
        }

        boolean mustGoUp = parent != null;

        SCRATCHQueueTask task;
        while ((task = flushedTasks.poll()) != null)
        {
            task.run();
            ++count;
            // Stops draining if this node had a parent when draining began but the link is gone
            // after a task.
            if (mustGoUp && parent == null)
            {
                break;
            }
        }

        return count;
    }

    void attachBranch(UITreeQueue branch)
    {
        synchronized (childList)
        {
            childList.add(branch);
        }
    }

     protected int getBranchesCount()
     {
         return childList.size();
     }

    @Override
    public void postAddTask()
    {
        wake();
    }

    protected void wake()
    {
        if (parent != null)
        {
            parent.wake();
        }
    }
}
