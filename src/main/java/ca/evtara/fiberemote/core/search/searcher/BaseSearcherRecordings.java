/*
 * Runs an asynchronous recordings search that subclasses supply, and exposes its outcome as a
 * SearchResult. Each performSearch call installs a new subscription manager in an atomic reference
 * and cancels the previous one, so only the latest search can deliver results. On success the
 * items are copied, sorted with the optional comparator, and the listener is notified. On failure
 * the listener receives the operation's errors instead.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHCancelableObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseSearcherRecordings implements SearchResult<ProgramSearchResultItem>
{
    /**
     * Holds the current search's manager. Swapping it cancels the older search, and stale
     * callbacks compare against it to see that they are outdated.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> performSearchSubscriptionManager = new AtomicReference<>();

    private final Comparator<ProgramSearchResultItem> comparator;
    private final SearchResultListener<ProgramSearchResultItem> searchResultListener;
    /**
     * Starts empty, so getSearchResultItems gives a list rather than null before any search
     * finishes; each success replaces it rather than mutating it.
     */
    private List<ProgramSearchResultItem> scheduleItemSearchResultItems;

    public BaseSearcherRecordings(Comparator<ProgramSearchResultItem> comparator,
                                  SearchResultListener<ProgramSearchResultItem> searchResultListener)
    {
        this.scheduleItemSearchResultItems = new ArrayList<ProgramSearchResultItem>();
        this.comparator = comparator;
        this.searchResultListener = searchResultListener;
    }

    public void performSearch()
    {

        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        SCRATCHCancelableUtil.safeCancel(performSearchSubscriptionManager.getAndSet(subscriptionManager));

        SCRATCHOperation<List<ProgramSearchResultItem>> scheduleItemSearchResultItemsOperation = getSearchRecordingsOperation();
        // Ties the operation to this search's manager, so a later performSearch that cancels this
        // manager reaches the operation as well.
        subscriptionManager.add(new SCRATCHCancelableObjectReference<>(scheduleItemSearchResultItemsOperation));
        // The subscription is made before start so that a result arriving during start is not
        // missed.
        scheduleItemSearchResultItemsOperation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<List<ProgramSearchResultItem>>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<List<ProgramSearchResultItem>> event)
            {
                // Ignores the outcome of a search that a newer performSearch call has already
                // replaced, whether it succeeded or failed.
                if (performSearchSubscriptionManager.get() != subscriptionManager)
                {
                    return;
                }
                if (event.isSuccess())
                {
                    // Copying first means sorting does not reorder the list held by the operation
                    // result.
                    scheduleItemSearchResultItems = new ArrayList<>(event.getSuccessValue());
                    if (comparator != null)
                    {
                        Collections.sort(scheduleItemSearchResultItems, comparator);
                    }
                    searchResultListener.onSearchResult(BaseSearcherRecordings.this);
                }
                else
                {
                    searchResultListener.onSearchErrors(event.getErrors());
                }
            }
        });
        scheduleItemSearchResultItemsOperation.start();
    }

    @Override
    public List<ProgramSearchResultItem> getSearchResultItems()
    {
        return scheduleItemSearchResultItems;
    }

    protected abstract SCRATCHOperation<List<ProgramSearchResultItem>> getSearchRecordingsOperation();
}
