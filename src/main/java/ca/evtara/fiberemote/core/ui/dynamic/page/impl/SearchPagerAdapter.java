/*
 * Adapts a search source to the Pager interface. Each pageDataIterator call asks the factory for a
 * new searcher and iterator, so separate iterations do not share progress. The iterator registers
 * itself as the searcher's result listener. next() asks the searcher for more, and results or
 * errors arrive later through the listener callbacks. Results are turned into cells by the
 * decorator and published on onNextPageReceived. With allowFetchingMoreResults false, only the
 * first page can be fetched.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.searcher.Searcher;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SearcherFactory;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchPagerAdapter<T> implements Pager<Cell>
{
    protected final SearcherFactory<T> searcherFactory;
    protected final CellDecorator<T> cellDecorator;
    private final boolean allowFetchingMoreResults;

    public SearchPagerAdapter(SearcherFactory<T> searcherFactory, CellDecorator<T> cellDecorator, boolean allowFetchingMoreResults)
    {
        this.searcherFactory = searcherFactory;
        this.cellDecorator = cellDecorator;
        this.allowFetchingMoreResults = allowFetchingMoreResults;
    }

    @Override
    public PageDataIterator<Cell> pageDataIterator()
    {
        return new PageDataIteratorImpl<T>(searcherFactory.createSearcher(), cellDecorator, allowFetchingMoreResults);
    }

    protected static class PageDataIteratorImpl<T> extends DefaultPageDataIterator<Cell> implements SearchResultListener<T>
    {
        /**
         * Counts pages received in onSearchResult, not pages requested in next(); error callbacks
         * do not change it.
         */
        private final AtomicInteger numberOfPagesFetched = new AtomicInteger(0);
        protected final SCRATCHEvent<PageData<Cell>> onNextPageReceivedEvent = SCRATCHObservables.event();
        private final Searcher<T> iteratorSearcher;
        private final boolean allowFetchingMoreResults;
        protected final CellDecorator<T> cellDecorator;

        public PageDataIteratorImpl(Searcher<T> searcher, CellDecorator<T> cellDecorator, boolean allowFetchingMoreResults)
        {
            this.cellDecorator = cellDecorator;
            this.iteratorSearcher = searcher;
            this.allowFetchingMoreResults = allowFetchingMoreResults;
            // Registering here means every result of this searcher is delivered to this iterator
            // from construction on.
            iteratorSearcher.setSearchResultListener(this);
        }

        @Override
        public boolean hasNext()
        {
            // Both must hold: the searcher has more, and this iterator is still allowed to fetch
            // another page.
            return iteratorSearcher.hasNext() && canFetchAnotherPage();
        }

        private boolean canFetchAnotherPage()
        {
            // Example: with the flag false, the count is 0 before any result, so this is true;
            // after one result the count is 1, so this is false and hasNext is false.
            return allowFetchingMoreResults || numberOfPagesFetched.get() == 0;
        }

        @Override
        public void next()
        {
            // A call made when no further page is allowed does nothing and emits no page.
            if (canFetchAnotherPage())
            {
                iteratorSearcher.next();
            }
        }

        @Override
        public void cancel()
        {
            // Cleans up the event that carries pages to subscribers.
            onNextPageReceivedEvent.cleanup();
        }

        @Override
        public void onSearchResult(SearchResult<T> searchResult)
        {
            numberOfPagesFetched.incrementAndGet();
            // The decorator gets its own copy of the result items, and a page is emitted only when
            // its callback returns the cells.
            List<T> items = new ArrayList<T>(searchResult.getSearchResultItems());
            cellDecorator.createCellsFromList(items, new CellDecorator.CellCreatedCallback()
            {
                @Override
                public void onCellsCreated(List<Cell> cells)
                {
                    // The page data refers back to this iterator as its source.
                    PageDataImpl pageData = PageDataImpl.createSuccess(PageDataIteratorImpl.this, cells);
                    onNextPageReceivedEvent.notifyEvent(pageData);
                }
            });
        }

        @Override
        public void onSearchErrors(List<SCRATCHOperationError> errors)
        {
            // Errors are emitted as page data rather than thrown, and the page count stays
            // unchanged, so a failed first page does not block a later request.
            onNextPageReceivedEvent.notifyEvent(PageDataImpl.<Cell>createWithErrors(this, errors));
        }

        @Override
        public SCRATCHObservable<PageData<Cell>> onNextPageReceived()
        {
            return onNextPageReceivedEvent;
        }
    }
}
