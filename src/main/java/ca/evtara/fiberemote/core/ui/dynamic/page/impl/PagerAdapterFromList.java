/*
 * Serves an in-memory list as a Pager that hands out fixed-size pages. Each pageDataIterator()
 * call makes a new iterator that starts at index 0 and shares this pager's list. Items added later
 * with addAll are therefore still seen by existing iterators whose cursor has not passed them. An
 * iterator's next() only queues a task on the operation queue. When that task runs, it slices the
 * next page, moves the cursor forward and emits a PageDataImpl success through onNextPageReceived.
 * Listeners therefore receive the page later and must subscribe before the queued task runs.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class PagerAdapterFromList<T> implements Pager<T>
{
    /**
     * Raw and static, so one empty instance is shared across every element type T.
     */
    private static PagerAdapterFromList sharedEmptyPager;

    private final List<T> items;
    private final int pageSize;
    private final SCRATCHOperationQueue operationQueue;

    public PagerAdapterFromList(List<T> list, int pageSize)
    {
        this.items = list;
        this.pageSize = pageSize;
        // Taken from the current service factory when the pager is built. Every iterator from this
        // pager queues its work there.
        this.operationQueue = EnvironmentFactory.currentServiceFactory.provideOperationQueue();
    }

    /**
     * The first call creates the shared instance, and every later call returns that same object,
     * so nothing may be added to it.
     */
    public static <T> PagerAdapterFromList<T> createEmpty()
    {
        if (sharedEmptyPager == null)
        {
            // Uses the default page size of 10, the same as createWithList(list).
            sharedEmptyPager = createWithList(new ArrayList<T>(), 10);
        }
        return sharedEmptyPager;
    }

    /**
     * Every call creates a new empty instance with the given page size.
     */
    public static <T> PagerAdapterFromList<T> createEmpty(int pageSize)
    {
        return createWithList(new ArrayList<T>(), pageSize);
    }

    public static <T> PagerAdapterFromList<T> createWithList(List<? extends T> list)
    {
        return createWithList(list, 10);
    }

    public static <T> PagerAdapterFromList<T> createWithList(List<? extends T> list, int pageSize)
    {
        // Copies the list, so later changes to the caller's list do not show here, and addAll
        // never writes into the caller's list.
        List<T> items = new ArrayList<>(list);
        return new PagerAdapterFromList<>(items, pageSize);
    }

    public void addAll(List<? extends T> list)
    {
        // Changes the list that every existing iterator reads.
        items.addAll(list);
    }

    @Override
    public PageDataIterator<T> pageDataIterator()
    {
        return new PageDataIteratorImpl<>(items, pageSize, operationQueue);
    }

    private static class PageDataIteratorImpl<T> extends DefaultPageDataIterator<T>
    {
        private final SCRATCHEvent<PageData<T>> onNextPageReceivedEvent = SCRATCHObservables.event();
        private final List<T> items;
        private final int pageSize;

        private int nextItemIndex;
        private final SCRATCHOperationQueue operationQueue;

        PageDataIteratorImpl(List<T> items, int pageSize, SCRATCHOperationQueue operationQueue)
        {
            this.items = items;
            nextItemIndex = 0;
            this.pageSize = pageSize;
            this.operationQueue = operationQueue;
        }

        @Override
        public boolean hasNext()
        {
            // An empty list reports no pages at all, so calling next() right away throws.
            return items.size() > nextItemIndex;
        }

        @Override
        public void next()
        {
            // The check uses the cursor as it is at call time, but the cursor only moves when the
            // queued task runs. If next() is called twice before the queue runs, both calls pass.
            // For example, with 5 items and a page size of 10, the first task emits items 0–5 and
            // the second emits an empty page.
            if (!this.hasNext())
            {
                throw new NoSuchElementException();
            }

            // next: simulate an asynchronous processing using an operation queue
            operationQueue.add(new SCRATCHNormalQueueTask()
            {
                @Override
                public void run()
                {
                    doNext();
                }
            });
        }

        private void doNext()
        {
            // With 23 items and a page size of 10, the pages are [0,10), [10,20) and [20,23). Min
            // keeps the last page inside the list, and after it hasNext is false.
            int lastItemIndex = Math.min(nextItemIndex + pageSize, items.size());
            List<T> page = items.subList(nextItemIndex, lastItemIndex);
            nextItemIndex = lastItemIndex;
            // subList is a view into the list, but PageDataImpl copies it, so an emitted page does
            // not change when the list later grows.
            onNextPageReceivedEvent.notifyEvent(PageDataImpl.createSuccess(this, page));
        }

        @Override
        public void cancel()
        {
            // Tasks already on the queue are not removed. Only the event is cleaned up.
            onNextPageReceivedEvent.cleanup();
        }

        @Override
        public SCRATCHObservable<PageData<T>> onNextPageReceived()
        {
            return onNextPageReceivedEvent;
        }
    }
}
