/*
 * Pages through results that are fetched once and then sliced in memory. Until a subclass passes
 * the full list to handleLocalResult, performSearch asks for a full search and cancels any earlier
 * one through an atomic reference. After that, each call serves the top-sized window at the
 * current skip through Searcher.handleResult, which moves skip forward.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public abstract class LocallyPaginatedSearcher<T> extends Searcher<T>
{
    private final AtomicReference<SCRATCHSubscriptionManager> performFullSearchSubscriptionManager = new AtomicReference<>();
    private List<T> localSearchResult;

    /**
     * No listener is given to this constructor, so setSearchResultListener must be called before
     * any result is handled.
     */
    protected LocallyPaginatedSearcher(Comparator<T> comparator,
                                       ParentalControlService parentalControlService,
                                       int top,
                                       int skip)
    {
        super(comparator, parentalControlService, top, skip);
    }

    @Override
    public final void performSearch()
    {
        int top = getTop();
        int skip = getSkip();
        // Read once into a local variable, so the null check and the slicing use the same list.
        List<T> localSearchResultCopy = localSearchResult;
        if (localSearchResultCopy == null)
        {
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            SCRATCHCancelableUtil.safeCancel(performFullSearchSubscriptionManager.getAndSet(subscriptionManager));
            performFullSearch(subscriptionManager, skip, top);
        }
        else
        {
            handleLocalResult(localSearchResultCopy, skip, top);
        }
    }

    protected abstract void performFullSearch(SCRATCHSubscriptionManager subscriptionManager, final int skip, int top);

    /**
     * Subclasses call this with the full fetched list; storing it makes every later performSearch
     * local.
     */
    protected void handleLocalResult(List<T> localSearchResultCopy, int skip, int top)
    {
        localSearchResult = localSearchResultCopy;

        // Both bounds are clamped to the size. For example, with size 25, skip 20 and top 10 this
        // gives subList(20, 25); with skip 30 both bounds are 25, so an empty list is sent.
        int fromIndex = Math.min(skip, localSearchResult.size());
        int toIndex = Math.min(skip + top, localSearchResult.size());
        if (fromIndex < toIndex)
        {
            handleResult(localSearchResult.subList(fromIndex, toIndex));
        }
        else
        {
            handleResult(Collections.<T>emptyList());
        }
    }
}
