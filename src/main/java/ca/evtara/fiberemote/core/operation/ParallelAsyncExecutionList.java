/*
 * Collects results from tasks registered by tag that may finish in any order, and republishes them
 * strictly in the order the tags were added. add records the tag and queues an entry holding the
 * tag's index. executionCompleted stores the result under the list's lock. Then the nested manager
 * publishes queued entries from the head for as long as the head's result is present. A subscriber
 * must obtain the in-order event before the first add.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParallelAsyncExecutionList
{
    /**
     * Thrown when the same tag is completed a second time.
     */
    public static class ExecutionAlreadyCompleted extends RuntimeException
    {
        public ExecutionAlreadyCompleted(String message)
        {
            super(message);
        }
    }

    public interface AllExecutionCompletedListener
    {
    }

    public static class OnOrderedOperationCompletedEventData
    {
        private final int index;
        private final Object tag;
        /**
         * Set by the manager just before the entry is published; it is null before that, and also
         * when the task completed with null.
         */
        private Object result;

        public OnOrderedOperationCompletedEventData(int index, Object tag)
        {
            this.index = index;
            this.tag = tag;
        }

        public Object getTag()
        {
            return tag;
        }

        public int getIndex()
        {
            return index;
        }

        public Object getResult()
        {
            return result;
        }

    }

    /**
     * A map value of null means the task is still pending, so a null result is stored as this
     * sentinel and turned back into null before publishing.
     */
    private static final Object NULL_OBJECT_RESULT = new Object();

    /**
     * Counts the tags with a stored result; every task has completed when this equals the map
     * size.
     */
    private int completedExecutionCount;
    private final SCRATCHDispatchQueue dispatchQueue;
    private List<Object> tags = new ArrayList<>();
    private Map<Object, Object> resultByTag = new HashMap<>();
    private OrderedOperationCompletionManager orderedOperationCompletionManager;
    private boolean automaticCleanupAfterCompletion = true;

    public ParallelAsyncExecutionList(AllExecutionCompletedListener allExecutionCompletedListener)
    {
        this(allExecutionCompletedListener, SCRATCHSynchronousQueue.getInstance());
    }

    public ParallelAsyncExecutionList(AllExecutionCompletedListener allExecutionCompletedListener, SCRATCHDispatchQueue dispatchQueue)
    {
        this.dispatchQueue = dispatchQueue;
        orderedOperationCompletionManager = new OrderedOperationCompletionManager(this, dispatchQueue);
    }

    public synchronized void add(Object tag)
    {
        // Tags act as map keys, so adding an equal tag twice fails validation.
        Validate.isTrue(!resultByTag.containsKey(tag));
        tags.add(tag);
        resultByTag.put(tag, null);
        orderedOperationCompletionManager.add(tag);
    }

    public void executionCompleted(Object tag, Object result)
    {
        // Example with tags A, B, C: C completes first and is stored, but nothing is published
        // while A is pending. When A completes, A is published and publishing stops at B. When B
        // completes, B and C are published and the count reaches 3, the map size.
        boolean shouldNotifyAllExecutionCompleted;
        synchronized (this)
        {
            if (!resultByTag.containsKey(tag))
            {
                throw new RuntimeException("Execution tag is not registered: " + tag);
            }
            if (result == null)
            {
                result = NULL_OBJECT_RESULT;
            }
            // get returns the stored value, and null means the tag was still pending.
            Object previous = resultByTag.get(tag);
            if (previous != null)
            {
                throw new ExecutionAlreadyCompleted("'executionCompleted' called twice for tag: " + tag);
            }
            resultByTag.put(tag, result);
            ++completedExecutionCount;

            shouldNotifyAllExecutionCompleted = completedExecutionCount == resultByTag.size();
        }

        // Called after the list's lock is released, so listeners are notified without holding it.
        orderedOperationCompletionManager.processNewResults();

        if (shouldNotifyAllExecutionCompleted)
        {
            notifyAllExecutionCompleted();
        }
    }

    private void notifyAllExecutionCompleted()
    {
    }

    public SCRATCHObservable<OnOrderedOperationCompletedEventData> getOnOperationCompletedInSequence()
    {
        // Validation fails once any tag has been added.
        Validate.isTrue(tags.isEmpty(), "You must attach OrderedListener before adding tasks");
        return orderedOperationCompletionManager.onOperationCompletedInSequenceEvent;
    }

    private static class OrderedOperationCompletionManager
    {
        private final SCRATCHEvent<OnOrderedOperationCompletedEventData> onOperationCompletedInSequenceEvent;
        /**
         * Entries still waiting to be published, in add order; the head is the next index due.
         */
        private ThreadSafeQueue<OnOrderedOperationCompletedEventData> operationResultsInSequenceToDispatch;
        private final SCRATCHWeakReference<ParallelAsyncExecutionList> weakParallelAsyncExecutionList;
        /**
         * Incremented on each add and never reset, including by cleanup.
         */
        private int nextIndex;


        private OrderedOperationCompletionManager(ParallelAsyncExecutionList parallelAsyncExecutionList, SCRATCHDispatchQueue dispatchQueue)
        {
            this.weakParallelAsyncExecutionList = new SCRATCHWeakReference<>(parallelAsyncExecutionList);
            this.onOperationCompletedInSequenceEvent = SCRATCHObservables.<OnOrderedOperationCompletedEventData>event(dispatchQueue);
            this.operationResultsInSequenceToDispatch = ThreadSafeQueueFactory.<OnOrderedOperationCompletedEventData>create();
        }

        public void add(Object tag)
        {
            // index is the position in add order, giving 0, 1, 2 for the first three tags.
            operationResultsInSequenceToDispatch.offer(new OnOrderedOperationCompletedEventData(nextIndex++, tag));
        }

        /**
         * Synchronized on the manager so that concurrent completions publish one at a time. Each
         * head entry is peeked, notified and only then polled, so it leaves the queue after its
         * listeners have received it.
         */
        private synchronized void processNewResults()
        {
            ParallelAsyncExecutionList parallelAsyncExecutionList = weakParallelAsyncExecutionList.get();
            // If the list has been garbage collected, nothing is published.
            if (parallelAsyncExecutionList == null)
            {
                return;
            }
            while (true)
            {
                OnOrderedOperationCompletedEventData nextExecutionCompletedEventData = operationResultsInSequenceToDispatch.peek();
                if (nextExecutionCompletedEventData == null)
                {
                    break;
                }
                Object result;
                // The map is read under the list's lock because executionCompleted writes it under
                // that lock from other threads.
                synchronized (parallelAsyncExecutionList)
                {
                    result = parallelAsyncExecutionList.resultByTag.get(nextExecutionCompletedEventData.getTag());
                }
                // The head's task is still pending, so results that finished later wait behind it.
                if (result == null)
                {
                    break;
                }
                nextExecutionCompletedEventData.result = replaceNullObjectResult(result);
                onOperationCompletedInSequenceEvent.notifyEvent(nextExecutionCompletedEventData);
                operationResultsInSequenceToDispatch.poll();
            }
            // The check runs every time the queue drains. For example, after tags A and B are both
            // published, the event is cleaned up and the queue is replaced, even if more tags are
            // added later.
            synchronized (parallelAsyncExecutionList)
            {
                if (parallelAsyncExecutionList.automaticCleanupAfterCompletion &&
                        operationResultsInSequenceToDispatch.isEmpty())
                {
                    cleanup();
                }
            }
        }

        private void cleanup()
        {
            onOperationCompletedInSequenceEvent.cleanup();
            operationResultsInSequenceToDispatch.clear();
            operationResultsInSequenceToDispatch = ThreadSafeQueueFactory.<OnOrderedOperationCompletedEventData>create();
        }
    }

    private static Object replaceNullObjectResult(Object result)
    {
        return result == NULL_OBJECT_RESULT ? null : result;
    }

    /**
     * Turning this off keeps the event and queue after the queue drains.
     */
    public void setAutomaticCleanupAfterCompletion(boolean automaticCleanupAfterCompletion)
    {
        this.automaticCleanupAfterCompletion = automaticCleanupAfterCompletion;
    }
}
