/*
 * Limits the cells delivered by each pager in an observable stream and adds a view-all item after
 * the last kept cell. Every emitted Pager is wrapped in a MaxCellPager, and each of its page
 * iterators wraps the original one. The first and only next call subscribes to the original page
 * events and then asks for the page. Each page received is copied cell by cell against a running
 * count and cut at the limit or at the page's end, and the view-all item is added only once a
 * minimum count is met. Pages with errors pass through unchanged, and cancel ends the
 * subscription.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MaxCellAndViewAllTransformer implements SCRATCHObservableTransformer<Pager<Cell>, Pager<Cell>>
{
    private final ViewAllItem viewAllItem;
    /**
     * Upper bound on the running cell count; once the minimum is also met, reaching it ends the
     * copy of a page.
     */
    private final int maxCellsToDisplay;
    /**
     * No view-all item is added until the running count reaches this value, so a page that ends
     * below it is forwarded without one.
     */
    private final int minCellToInsertViewAllTile;

    public MaxCellAndViewAllTransformer(ViewAllItem viewAllItem, int maxCellsToDisplay, int minCellToInsertViewAllTile)
    {
        this.viewAllItem = viewAllItem;
        this.maxCellsToDisplay = maxCellsToDisplay;
        this.minCellToInsertViewAllTile = minCellToInsertViewAllTile;
    }

    @Override
    public SCRATCHObservable<Pager<Cell>> apply(SCRATCHObservable<Pager<Cell>> pagerSCRATCHObservable)
    {
        // Each pager the source emits is mapped to a new MaxCellPager, which keeps the source
        // pager as its delegate.
        return pagerSCRATCHObservable.map(new Mapper(viewAllItem, maxCellsToDisplay, minCellToInsertViewAllTile));
    }

    private static class Mapper implements SCRATCHFunction<Pager<Cell>, Pager<Cell>>
    {
        private final ViewAllItem viewAllItem;
        private final int maxCellsToDisplay;
        private final int minCellToInsertViewAllTile;

        public Mapper(ViewAllItem viewAllItem, int maxCellsToDisplay, int minCellToInsertViewAllTile)
        {
            this.viewAllItem = viewAllItem;
            this.maxCellsToDisplay = maxCellsToDisplay;
            this.minCellToInsertViewAllTile = minCellToInsertViewAllTile;
        }

        @Override
        public Pager<Cell> apply(Pager<Cell> cellListDataIterator)
        {
            return new MaxCellPager(cellListDataIterator, viewAllItem, maxCellsToDisplay, minCellToInsertViewAllTile);
        }

        private static class MaxCellPager implements Pager<Cell>
        {
            private final Pager<Cell> delegate;
            private final ViewAllItem viewAllItem;
            private final int maxCellsToDisplay;
            private final int minCellToInsertViewAllTile;

            public MaxCellPager(Pager<Cell> delegate, ViewAllItem viewAllItem, int maxCellsToDisplay, int minCellToInsertViewAllTile)
            {
                this.delegate = delegate;
                this.viewAllItem = viewAllItem;
                this.maxCellsToDisplay = maxCellsToDisplay;
                this.minCellToInsertViewAllTile = minCellToInsertViewAllTile;
            }

            @Override
            public PageDataIterator<Cell> pageDataIterator()
            {
                // Each call gets a fresh iterator with its own count, so the limits start over for
                // every iteration of the pager.
                return new MaxCellPagerDataIterator(delegate.pageDataIterator(), viewAllItem, maxCellsToDisplay, minCellToInsertViewAllTile);
            }

            private static class MaxCellPagerDataIterator implements Pager.PageDataIterator<Cell>
            {
                private final PageDataIterator<Cell> delegate;
                /**
                 * Holds the single subscription made on the first next call; cancel clears it.
                 */
                private final SCRATCHSubscriptionManager subscriptionManagerThatLivesAsLongAsThisIterator = new SCRATCHSubscriptionManager();
                private final ViewAllItem viewAllItem;
                private final int maxCellsToDisplay;
                private final int minCellToInsertViewAllTile;
                /**
                 * Running total over every page this iterator receives; it is not reset between
                 * pages.
                 */
                private final AtomicInteger cellCount = new AtomicInteger(0);
                private final SCRATCHEvent<PageData<Cell>> onNextPageReceivedEvent = SCRATCHObservables.event();
                /**
                 * Set from the delegate's hasNext at construction and set to false on the first
                 * next, so at most one page request is passed on.
                 */
                private final AtomicBoolean hasNext = new AtomicBoolean();

                public MaxCellPagerDataIterator(PageDataIterator<Cell> delegate, ViewAllItem viewAllItem, int maxCellsToDisplay, int minCellToInsertViewAllTile)
                {
                    this.delegate = delegate;
                    this.viewAllItem = viewAllItem;
                    this.maxCellsToDisplay = maxCellsToDisplay;
                    this.minCellToInsertViewAllTile = minCellToInsertViewAllTile;
                    this.hasNext.set(delegate.hasNext());
                }

                @Override
                public List<Cell> getInitialItemsList()
                {
                    // Always empty. Cells reach callers through onNextPageReceived, and the
                    // delegate's initial items are not used.
                    return Collections.emptyList();
                }

                @Override
                public SCRATCHObservable<PageData<Cell>> onNextPageReceived()
                {
                    return onNextPageReceivedEvent;
                }

                @Override
                public boolean hasNext()
                {
                    return hasNext.get();
                }

                @Override
                public void next()
                {
                    // A second call, or a call when the delegate reported no next page, fails the
                    // Validate check.
                    Validate.isTrue(hasNext());
                    hasNext.set(false);
                    // Subscribing before delegate.next means that a page delivered during that
                    // call is still seen.
                    processFirstNextCall();
                    delegate.next();
                }

                @Override
                public void cancel()
                {
                    subscriptionManagerThatLivesAsLongAsThisIterator.cancel();
                }

                private void processFirstNextCall()
                {
                    // The consumer receives this iterator as its second argument and names it as
                    // the iterator of each rebuilt page.
                    delegate
                        .onNextPageReceived()
                        .subscribe(
                            subscriptionManagerThatLivesAsLongAsThisIterator, this,
                            new OnNextPageReceived(viewAllItem, maxCellsToDisplay, minCellToInsertViewAllTile, cellCount, onNextPageReceivedEvent)
                        );
                }

                private static class OnNextPageReceived implements SCRATCHConsumer2<PageData<Cell>, MaxCellPagerDataIterator>
                {
                    private final ViewAllItem viewAllItem;
                    private final int maxCellsToDisplay;
                    private final int minCellToInsertViewAllTile;
                    private final AtomicInteger cellCount;
                    private final SCRATCHEvent<PageData<Cell>> onNextPageReceivedEvent;

                    public OnNextPageReceived(ViewAllItem viewAllItem, int maxCellsToDisplay, int minCellToInsertViewAllTile, AtomicInteger cellCount, SCRATCHEvent<PageData<Cell>> onNextPageReceivedEvent)
                    {
                        this.viewAllItem = viewAllItem;
                        this.maxCellsToDisplay = maxCellsToDisplay;
                        this.minCellToInsertViewAllTile = minCellToInsertViewAllTile;
                        this.cellCount = cellCount;
                        this.onNextPageReceivedEvent = onNextPageReceivedEvent;
                    }


                    @Override
                    public void accept(PageData<Cell> cellPageData, MaxCellPagerDataIterator maxCellDataIterator)
                    {
                        // An error page is forwarded as it came, without counting its cells or
                        // adding a view-all item.
                        if (cellPageData.hasErrors())
                        {
                            onNextPageReceivedEvent.notifyEvent(cellPageData);
                            return;
                        }

                        List<? extends Cell> items = cellPageData.getItems();
                        List<Cell> newItems = new ArrayList<>(items.size());
                        for (Cell item : items)
                        {
                            newItems.add(item);

                            // The count includes cells from earlier pages, but the end-of-page
                            // test below compares it with the size of this page only.
                            int cellCountValue = cellCount.incrementAndGet();
                            // Example with a minimum of 3 and a maximum of 10: a 5-cell page is
                            // copied whole with the view-all item after the fifth cell, and a
                            // 20-cell page stops after the tenth cell plus view-all, giving 11
                            // items. A 2-cell page reaches only 2, so it goes out without a
                            // view-all item.
                            if (cellCountValue >= minCellToInsertViewAllTile && (cellCountValue >= maxCellsToDisplay || cellCountValue >= items.size()))
                            {
                                newItems.add(viewAllItem);
                                // Breaking here drops the rest of the page.
                                break;
                            }
                        }
                        // The rebuilt page names this wrapping iterator as its iterator, not the
                        // delegate.
                        onNextPageReceivedEvent.notifyEvent(PageDataImpl.createSuccess(maxCellDataIterator, newItems));
                    }
                }

            }
        }
    }
}
