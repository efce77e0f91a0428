/*
 * Searches series by text, trying subscribed content first and falling back to an unrestricted
 * search when that finds nothing. Both entry points call performSearchWithSubscribed, and the only
 * difference is the flag given to the operation factory. The fallback is decided in
 * SubscribedAwareSearcher.handleResult: an empty subscribed result resets the skip and calls
 * performSearchWithoutSubscription. Results from the unrestricted search use
 * handleResultWithoutSubscription, so they can never start a further search. Errors and
 * cancellations from either search go to handleError.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchSeriesOnChannelByStringOperationFactory;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;

import java.util.Collections;
import java.util.Comparator;

public class SearcherSeriesByString extends SubscribedAwareSearcher<SeriesSearchResultItem>
{
    private final SearchSeriesOnChannelByStringOperationFactory searchOperationFactory;
    private final String searchString;
    
    public SearcherSeriesByString(final String searchString, final Comparator<SeriesSearchResultItem> comparator, 
                                  final SearchSeriesOnChannelByStringOperationFactory searchOperationFactory,
                                  ParentalControlService parentalControlService,
                                  int top, int skip)
    {
        super(comparator, parentalControlService, top, skip);
        this.searchOperationFactory = searchOperationFactory;
        this.searchString = searchString;
    }
    
    @Override
    public void performSearch()
    {
        performSearchWithSubscribed(/*searchSubscribed=*/true);
    }
    
    @Override
    protected void performSearchWithoutSubscription()
    {
        performSearchWithSubscribed(/*searchSubscribed=*/false);
    }
    
    private void performSearchWithSubscribed(final boolean searchSubscribed)
    {
        final String filteredString = this.searchString;
        
        // Blank input returns an empty result right away, without contacting the factory. It uses
        // the path that skips the fallback, because routing an empty list through handleResult
        // would call performSearchWithoutSubscription, reach this check again, and loop forever.
        if (StringUtils.isBlank(filteredString))
        {
            handleResultWithoutSubscription(Collections.<SeriesSearchResultItem> emptyList());
            return;
        }
        
        // top and skip are read at call time, so an unrestricted fallback uses the skip value
        // restored by resetSkip rather than the one the subscribed search used.
        final SearchSeriesByStringOperation operation = searchOperationFactory.createSearchSeriesOnChannelByStringOperation(filteredString, getTop(), getSkip(), searchSubscribed);
        final SCRATCHObjectReference<SearchSeriesByStringOperation> operationReference = new SCRATCHObjectReference<SearchSeriesByStringOperation>(operation);
        
        operation.setCallback(new SearchOperationCallback()
        {
            @Override
            public void didFinish(SearchOperationResult result)
            {
                // The operation reference is cancelled on every completion, before the branches
                // below.
                operationReference.cancel();
                // A result counts as successful only if it has no errors and was not cancelled. A
                // cancelled result without errors still takes the handleError branch.
                if (! result.hasErrors() && !result.isCancelled())
                {
                    // searchSubscribed is the final parameter captured by this callback. Each
                    // operation's result is therefore routed according to the flag it was created
                    // with.
                    if (searchSubscribed)
                    {
                        handleResult(result.getResultItems());
                    }
                    else
                    {
                        handleResultWithoutSubscription(result.getResultItems());
                    }
                }
                else
                {
                    handleError(result.getErrors());
                }
            }
        });
        operation.start();
    }

}
