/*
 * Turns a Pager, or an observable of pagers, into a cold observable that emits one list holding
 * every item from every page. On connect it subscribes to the pager source. For each pager it
 * walks the page iterator to the end, collecting items into a fresh list. Only after the last page
 * does it emit that list. A pager with no pages emits an empty list at once.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter class for {@link Pager}, inheriting from {@link SCRATCHColdObservable}
 * The connect method loads all items in single observable consisting of all items of the paging process
 */
public class PagerAdapterToColdObservableList<T> extends SCRATCHColdObservable<List<T>>
{
    /**
     * Source of pagers. Each pager it emits starts a new aggregation.
     */
    private final SCRATCHObservable<Pager<T>> pager;

    public PagerAdapterToColdObservableList(SCRATCHObservable<Pager<T>> pager)
    {
        this.pager = pager;
    }

    public PagerAdapterToColdObservableList(Pager<T> pager)
    {
        // Wraps a single pager so that both constructors share the same connect logic.
        this(SCRATCHObservables.just(pager));
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager)
    {
        this.pager.subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManager<Pager<T>>(subscriptionManager)
                             {
                                 @Override
                                 protected void onEvent(final SCRATCHSubscriptionManager childSubscriptionManager, Pager<T> event)
                                 {
                                     // A new list per emitted pager keeps items from different
                                     // pagers apart.
                                     final List<T> aggregatedList = new ArrayList<T>();
                                     final Pager.PageDataIterator<T> pageDataIterator = event.pageDataIterator();

                                     // With no pages to fetch, the empty list is emitted right
                                     // away and the iterator is never subscribed.
                                     if (pageDataIterator.hasNext())
                                     {
                                         // The page callback is attached through the child
                                         // subscription manager before next() is called below.
                                         // That way a page delivered as a result of next() already
                                         // has a listener.
                                         pageDataIterator.onNextPageReceived().subscribe(new SCRATCHBaseObservableCallback<Pager.PageData<T>>(childSubscriptionManager)
                                                                                         {
                                                                                             @Override
                                                                                             protected void onEvent(Pager.PageData<T> pageData)
                                                                                             {
                                                                                                 // Items are added whatever isSuccess or hasErrors
                                                                                                 // reports for the page.
                                                                                                 aggregatedList.addAll(pageData.getItems());

                                                                                                 // Two-page example: next() delivers page one, its
                                                                                                 // items are added, and hasNext is true, so next() is
                                                                                                 // called again. Page two's items are added, hasNext
                                                                                                 // is false, and the list of both pages' items is
                                                                                                 // emitted.
                                                                                                 if (pageDataIterator.hasNext())
                                                                                                 {
                                                                                                     pageDataIterator.next();
                                                                                                 }
                                                                                                 else
                                                                                                 {
                                                                                                     // The single emission for this pager is the same
                                                                                                     // aggregated list instance that was filled page by
                                                                                                     // page.
                                                                                                     PagerAdapterToColdObservableList.this.notifyEvent(aggregatedList);
                                                                                                 }
                                                                                             }
                                                                                         }
                                         );

                                         // Requests the first page. Later pages are requested from
                                         // inside the callback.
                                         pageDataIterator.next();
                                     }
                                     else
                                     {
                                         PagerAdapterToColdObservableList.this.notifyEvent(aggregatedList);
                                     }
                                 }
                             }
        );
    }
}
