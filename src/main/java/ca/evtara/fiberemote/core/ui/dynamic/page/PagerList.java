/*
 * Collects the pages of whichever Pager the observable last emitted into one growing list and
 * reports changes through two events: list-invalidated when a new pager replaces the list with its
 * initial items, and new-items carrying only the items of each page result, which are empty on
 * errors, null data or when nothing is left. Attaching subscribes to the pager observable, and
 * each new pager first cancels the previous page iterator and its subscription. next() queues the
 * fetch on the operation queue instead of running it inline. multipleNextGuard stops further
 * requests from being queued until a new-items notification clears it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a wrapper around a {@link Pager} that accumulates the received pages into a single list
 * of items.
 *
 */
public class PagerList<T> extends SCRATCHAttachableOnce
{
    private final String title;

    private final SCRATCHOperationQueue operationQueue;
    /**
     * Fires once per page result with that page's items only, never the whole list; listeners read
     * the full list through getItems.
     */
    private final SCRATCHEvent<Page<? extends T>> onNewItemsEvent = SCRATCHObservables.event();
    /**
     * Fires each time a new pager replaces the list, after items already holds that pager's
     * initial list.
     */
    private final SCRATCHEvent<PagerList<T>> onListInvalidatedEvent = SCRATCHObservables.event();
    
    private final SCRATCHObservable<Pager<T>> pagerObservable;
    private int currentPosition;
    
    private Pager <T> currentPager;
    /**
     * Null before the first pager arrives and after detach; pages whose iterator differs from this
     * one are dropped.
     */
    private Pager.PageDataIterator<T> currentPageDataIterator;
    private SCRATCHObservableToken currentPageDataIteratorToken;

    /**
     * A page replaces this reference with a new list instead of appending in place, so a view that
     * getItems returned earlier keeps showing the list it wrapped.
     */
    private List<T> items;
    /**
     * Set when next() queues a request and cleared by the next new-items notification; while it is
     * set, further next() calls queue nothing and hasNext reports true.
     */
    private boolean multipleNextGuard;

    public PagerList(SCRATCHOperationQueue operationQueue, SCRATCHObservable<Pager<T>> pagerObservable, String title)
    {
        this.operationQueue = Validate.notNull(operationQueue);
        this.pagerObservable = Validate.notNull(pagerObservable);
        this.title = title;

        // Starts empty so getItems works before any pager has been received.
        this.items = Collections.emptyList();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // From here on, each pager the observable emits resets the list through onPagerUpdated.
        pagerObservable.subscribe(new PagerUpdatedCallback(subscriptionManager, this));
    }

    @Override
    protected void doDetach()
    {
        // Stops the current page iteration and its subscription before the base detach; the items
        // received so far are kept.
        cancelAndClearCurrentPageDataIterator();
        
        super.doDetach();
    }
    
    private void cancelAndClearCurrentPageDataIterator()
    {
        // The token goes first, then the iterator; both fields are then cleared, so hasNext
        // returns true again until a new pager arrives.
        SCRATCHCancelableUtil.safeCancel(currentPageDataIteratorToken);
        SCRATCHCancelableUtil.safeCancel(currentPageDataIterator);
        currentPageDataIterator = null;
        currentPageDataIteratorToken = null;
    }

    private static class PagerUpdatedCallback<T> extends SCRATCHObservableCallbackWithWeakParent<Pager<T>, PagerList<T>>
    {
        private PagerUpdatedCallback(SCRATCHSubscriptionManager subscriptionManager, PagerList<T> parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(Pager<T> event, PagerList<T> parent)
        {
            parent.onPagerUpdated(event);
        }
    }
    
    /**
     * Replaces the list with the new pager's initial items, announces the invalidation, subscribes
     * to its pages and carries over a pending request. Example: next() is called, then a new pager
     * arrives before the page does; the guard is still true, so the new iterator's next() runs at
     * once, or an empty new-items event clears the guard when that iterator has nothing.
     */
    private synchronized void onPagerUpdated(Pager<T> newPager)
    {
        // Re-emitting the shared empty pager while it is already current does nothing, so no
        // duplicate invalidation is sent.
        if (isCurrentPagerAndNewPagerTheSharedEmptyInstance(newPager))
        {
            return;
        }
        
        cancelAndClearCurrentPageDataIterator();
        
        currentPager = newPager;
        currentPageDataIterator = currentPager.pageDataIterator();
        items = currentPageDataIterator.getInitialItemsList();
        onListInvalidatedEvent.notifyEvent(this);
        
        if (currentPageDataIterator != null)
        {
            // Subscribed before the carried-over next() below, so the page it produces cannot be
            // missed.
            currentPageDataIteratorToken = currentPageDataIterator.onNextPageReceived().subscribe(new NextPageReceivedCallback<T>(this));
            
            if (multipleNextGuard)
            {
                if (currentPageDataIterator.hasNext())
                {
                    currentPageDataIterator.next();
                }
                else
                {
                    notifyNewItemsResettingMultipleNextGuard(Collections.<T>emptyList());
                }
            }
        }
    }
    
    /**
     * Compares by identity with the instance that createEmpty returns, so this is true only when
     * the current pager and the new one are both that exact object.
     */
    private boolean isCurrentPagerAndNewPagerTheSharedEmptyInstance(Pager<T> otherPager)
    {
        //!! cast is fine because it's the same empty instance and because type don't mean anything in an empty list
        @SuppressWarnings("unchecked")
        Pager<T> sharedPagerEmptyInstance = (Pager<T>)PagerAdapterFromList.createEmpty();
        
        return sharedPagerEmptyInstance == currentPager && sharedPagerEmptyInstance == otherPager;
    }

    private static class NextPageReceivedCallback<T> extends SCRATCHObservable.CallbackWithWeakParent<Pager.PageData<T>, PagerList<T>>
    {
        private NextPageReceivedCallback(PagerList<T> parent)
        {
            super(parent);
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, Pager.PageData<T> eventData, PagerList<T> parent)
        {
            parent.onNextPageReceived(eventData);
        }
    }
    
    private synchronized void onNextPageReceived(Pager.PageData<T> pageData) 
    {
        // Drops late pages from an iterator that is no longer current, such as one from a pager
        // replaced in the meantime or one arriving after detach.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(currentPageDataIterator, pageData.pageDataIterator()))
        {
            return;
        }
        
        // An error page leaves items unchanged and sends an empty notification, which also clears
        // the guard so next() can be called again.
        if (pageData.hasErrors())
        {
            notifyNewItemsResettingMultipleNextGuard(Collections.<T>emptyList());
        }
        else
        {
            final List<? extends T> pageItems = pageData.getItems();
            
            if (pageItems != null)
            {
                // TODO fix bad practice: setting objects in a synchronized block but accessing it in getter without synchronization
                List<T> newItems = new ArrayList<T>(items.size() + pageItems.size());
                newItems.addAll(items);
                newItems.addAll(pageItems);
                items = newItems;
                
                Validate.noNullElements(pageItems);
                
                // Listeners get only this page's items; the accumulated list stays in items.
                notifyNewItemsResettingMultipleNextGuard(pageItems);
            }
            else
            {
                // A page with null items counts as an empty page.
                notifyNewItemsResettingMultipleNextGuard(Collections.<T>emptyList());
            }
        }
    }
    
    /**
     * The guard is cleared before notifying, so a listener that calls next() from this event
     * queues the following request instead of being ignored.
     */
    private void notifyNewItemsResettingMultipleNextGuard(List<? extends T> newItems)
    {
        multipleNextGuard = false;
        onNewItemsEvent.notifyEvent(new Page<T>(this, newItems));
    }

    /**
     * Check if there are more items to display
     *
     * @return Returns true if there are more items to be received, false otherwise.
     */
    public synchronized boolean hasNext()
    {
        // Also true with no iterator yet. A next() made before any pager arrives sets the guard,
        // and onPagerUpdated then requests the first page once a pager comes in.
        return (currentPageDataIterator == null || currentPageDataIterator.hasNext() || multipleNextGuard);
    }

    /**
     * Requests the next page of items.
     */
    public synchronized void next()
    {
        if (hasNext())
        {
            // While a request is pending, repeated calls add nothing; the fetch itself runs later
            // on the operation queue, not inside this call.
            if (!multipleNextGuard)
            {
                multipleNextGuard = true;
                operationQueue.add(new NextOperation<T>(currentPageDataIterator));
            }
        }
        else
        {
            // With nothing left, an empty new-items event still answers the call, so a caller
            // waiting on that event gets a reply.
            notifyNewItemsResettingMultipleNextGuard(Collections.<T>emptyList());
        }
    }
    
    /**
     * Get current list. For performances reasons, items are not copied.
     * 
     * @return Returns an unmodifiable view of the items received so far
     */
    public List<T> getItems()
    {
        // Not synchronized; returns a read-only view of whichever list items refers to at the
        // moment of the call.
        return Collections.unmodifiableList(items);
    }
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("PagerList for {title='");
        sb.append(SCRATCHStringUtils.defaultString(title));
        sb.append("'");
        sb.append(", currentPosition="); sb.append(currentPosition); 
        sb.append("}");
        return sb.toString();
    }
    
    public SCRATCHObservable<PagerList<T>> onListInvalidated()
    {
        return onListInvalidatedEvent;
    }
    
    public SCRATCHObservable<Page<? extends T>> onNewItemsEvent()
    {
        return onNewItemsEvent;
    }

    /**
     * One page result as delivered by onNewItemsEvent: that page's items plus a weak reference to
     * the list, so getPagerList can return null.
     */
    public static class Page<T>
    {
        private final List<? extends T> items;
        private final SCRATCHWeakReference<PagerList<T>> weakParent;

        private Page(PagerList<T> parent, List<? extends T> items)
        {
            this.items = items;
            this.weakParent = new SCRATCHWeakReference<PagerList<T>>(parent);
        }

        public PagerList<T> getPagerList()
        {
            return weakParent.get();
        }

        public List<? extends T> getItems()
        {
            return items;
        }
    }

    /**
     * Queued fetch that holds the iterator weakly and checks hasNext again when it runs, since the
     * iterator may have been released or exhausted between queuing and running.
     */
    private static class NextOperation<T> implements SCRATCHNormalQueueTask
    {
        private final SCRATCHWeakReference<Pager.PageDataIterator<T>> currentPageDataIterator;

        NextOperation(Pager.PageDataIterator<T> pageDataIterator)
        {
            this.currentPageDataIterator = new SCRATCHWeakReference<Pager.PageDataIterator<T>>(pageDataIterator);
        }

        @Override
        public void run()
        {
            Pager.PageDataIterator<T> pageDataIterator = currentPageDataIterator.get();
            if (pageDataIterator != null && pageDataIterator.hasNext())
            {
                pageDataIterator.next();
            }
        }
    }
}
