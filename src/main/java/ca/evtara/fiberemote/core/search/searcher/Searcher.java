/*
 * Base class for paginated searchers that fetch top items starting at skip and report them to a
 * SearchResultListener. Subclasses implement performSearch and call handleResult or handleError
 * when data arrives. handleResult sets hasNext by whether the raw page was full, filters with
 * isValidItem, applies parental-control masking, stores and sorts the items, advances skip by top
 * and notifies the listener. next just runs performSearch again, so getting the following page
 * depends on that advance.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Searcher<T> implements SearchResult<T>
{
    protected final Comparator<T> comparator;

    private int top;
    private int skip;
    private SearchResultListener<T> searchResultListener;
    private List<T> searchResultItems;
    /**
     * Stays true until a page comes back with a size other than top.
     */
    private boolean hasNext = true;
    private final ParentalControlService parentalControlService;

    /**
     * This constructor leaves the listener unset, so setSearchResultListener must be called before
     * handleResult or handleError runs.
     */
    public Searcher(Comparator<T> comparator,
                    ParentalControlService parentalControlService, int top, int skip)
    {
        Validate.notNull(parentalControlService);
        this.comparator = comparator;
        this.parentalControlService = parentalControlService;
        this.top = top;
        this.skip = skip;
        this.searchResultItems = new ArrayList<T>();
    }

    public Searcher(Comparator<T> comparator,
                    SearchResultListener<T> searchResultListener,
                    ParentalControlService parentalControlService, int top, int skip)
    {
        Validate.notNull(parentalControlService);
        this.comparator = comparator;
        this.searchResultListener = searchResultListener;
        this.parentalControlService = parentalControlService;
        this.top = top;
        this.skip = skip;
        this.searchResultItems = new ArrayList<T>();
    }

    public abstract void performSearch();

    public void next()
    {
        performSearch();
    }

    protected void injectSpecificData(List<T> items)
    {
        for (T item : items)
        {
            // Only items that are SearchResultItem instances get parental-control data; other item
            // types pass through unchanged.
            if (item instanceof SearchResultItem)
            {
                injectParentalControlData((SearchResultItem) item);
            }
        }
    }

    protected void injectParentalControlData(SearchResultItem searchResultItem)
    {
        ParentalControlLockConfiguration parentalControlLockConfiguration = parentalControlService.getLockConfiguration(searchResultItem);
        // Fields are hidden only when the lock configuration censors some content; otherwise the
        // item is left as it is.
        if (ParentalControlLockConfiguration.Helper.isAnyContentCensored(parentalControlLockConfiguration))
        {
            searchResultItem.hideAdultContentFields(parentalControlLockConfiguration);
        }
    }

    /**
     * Synchronized so that concurrent result callbacks do not interleave their updates to hasNext,
     * the stored items and skip.
     */
    protected synchronized void handleResult(Collection<T> result)
    {
        Collection<T> nonNullResult = SCRATCHCollectionUtils.nullSafe(result);
        // Measured before filtering, so with top 20, a page of 20 raw items with 5 filtered out
        // still gives hasNext true and 15 stored items.
        hasNext = nonNullResult.size() == getTop();
        List<T> filteredItems = filterList(nonNullResult);
        injectSpecificData(filteredItems);
        // The stored list is the one sorted next, in place, so getSearchResultItems returns it
        // sorted.
        this.searchResultItems = filteredItems;
        sortResults(filteredItems);
        // Skip advances by top rather than by the number of items kept; for example, skip 0 with
        // top 20 becomes 20 whatever the filtering removed.
        skip += getTop();
        searchResultListener.onSearchResult(this);
    }

    protected void sortResults(List<T> filteredItems)
    {
        if (comparator != null)
        {
            Collections.sort(filteredItems, this.comparator);
        }
    }

    protected void handleError(List<Error> errors)
    {
        // A null error list reaches the listener as an empty list.
        searchResultListener.onSearchErrors(new ArrayList<SCRATCHOperationError>(SCRATCHCollectionUtils.nullSafe(errors)));
    }

    private List<T> filterList(Collection<T> nonNullResult)
    {
        List<T> ret = new ArrayList<T>();
        for (T item : nonNullResult)
        {
            if (isValidItem(item))
            {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Keeps every item by default; subclasses override this to filter.
     */
    protected boolean isValidItem(T item)
    {
        return true;
    }

    @Override
    public List<T> getSearchResultItems()
    {
        return searchResultItems;
    }

    /**
     * Returns paging to the first page; hasNext and the stored items are left unchanged.
     */
    protected void resetSkip()
    {
        skip = 0;
    }

    protected int getSkip()
    {
        return skip;
    }

    protected int getTop()
    {
        return top;
    }

    public void setSearchResultListener(SearchResultListener<T> searchResultListener)
    {
        this.searchResultListener = searchResultListener;
    }

    public boolean hasNext()
    {
        return hasNext;
    }
}
