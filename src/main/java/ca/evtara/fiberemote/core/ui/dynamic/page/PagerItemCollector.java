/*
 * Walks a Pager page by page and emits each item on its own as an event of this cold observable.
 * On connect it takes a fresh iterator, listens for pages and requests the first one. Each
 * received page leads to requesting the next, until hasNext is false. At that point
 * onIterationCompleted gets a success response. A page with errors also sends that response, and
 * its items are skipped.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;

/**
 * Iterates through an entire Pager and aggregates its items into a new cold observable.
 * Once the collection is completed, onIterationCompleted will notify a success value.
 */
public class PagerItemCollector<T> extends SCRATCHColdObservable<T>
{
    /**
     * As a behavior subject it keeps the latest completion result for subscribers that arrive
     * later.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOperationResult<Void>> onIterationCompleted = SCRATCHObservables.behaviorSubject();
    private final Pager<T> pager;


    public PagerItemCollector(final Pager<T> pager)
    {
        this.pager = pager;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        final Pager.PageDataIterator<T> iterator = pager.pageDataIterator();

        // Adding the iterator to the subscription manager keeps it referenced for as long as the
        // connection lives.
        subscriptionManager.add(new SCRATCHObjectReference<Object>(iterator));

        iterator.onNextPageReceived().subscribe(new SCRATCHBaseObservableCallback<Pager.PageData<T>>(subscriptionManager)
                                                {
                                                    @Override
                                                    protected void onEvent(Pager.PageData<T> pageData)
                                                    {
                                                        // An error page yields a success-type completion
                                                        // response instead of items. Iteration still moves
                                                        // on below, so later pages can still emit.
                                                        if (pageData.hasErrors())
                                                        {
                                                            onIterationCompleted.notifyEvent(new SCRATCHOperationResultResponse<Void>((Void) null));
                                                        }
                                                        else
                                                        {
                                                            for (T item : pageData.getItems())
                                                            {
                                                                // Items are emitted one event at a time, not as a
                                                                // list.
                                                                PagerItemCollector.this.notifyEvent(item);
                                                            }
                                                        }

                                                        iteratorNext(iterator);
                                                    }
                                                }
        );

        // The first page is requested only after the callback is subscribed, so that page has a
        // listener.
        iteratorNext(iterator);
    }

    /**
     * Advances to the next page if there is one, otherwise signals completion. One-page example:
     * connect calls next(), the page's items are emitted, hasNext is false, and completion is
     * notified.
     */
    private void iteratorNext(Pager.PageDataIterator<T> iterator)
    {
        if (iterator.hasNext())
        {
            iterator.next();
        }
        else
        {
            onIterationCompleted.notifyEvent(new SCRATCHOperationResultResponse<Void>((Void) null));
        }
    }
}
