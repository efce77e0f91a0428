/*
 * Searches scheduled programs by text, first limited to subscribed content and then, if that comes
 * back empty, across all content. performSearch and performSearchWithoutSubscription both call one
 * private method that differs only in the searchSubscribed flag. Subscribed results go through
 * SubscribedAwareSearcher.handleResult, which resets the skip and calls
 * performSearchWithoutSubscription when the list is empty. Unsubscribed results go through
 * handleResultWithoutSubscription, which hands them straight to the base searcher. For example, a
 * subscribed search that finds 0 items triggers exactly one unsubscribed search, and that search's
 * result is final even if it is also empty.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchScheduleByStringOperationFactory;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;

import java.util.Collections;
import java.util.Comparator;

public class SearcherScheduleProgramsByString extends SubscribedAwareSearcher<ProgramSearchResultItem>
{
    private final SearchScheduleByStringOperationFactory searchOperationFactory;
    private final String searchString;

    public SearcherScheduleProgramsByString(String searchString, Comparator<ProgramSearchResultItem> comparator,
            final SearchScheduleByStringOperationFactory searchOperationFactory, ParentalControlService parentalControlService, int top, int skip)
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
        final String filteredString = searchString;
        // A blank string produces an empty list with no operation created. The list goes through
        // handleResultWithoutSubscription on purpose: if it went through handleResult, the empty
        // list would start the unsubscribed search, which would hit this same blank check and
        // repeat without end.
        if (StringUtils.isBlank(filteredString))
        {
        	handleResultWithoutSubscription(Collections.<ProgramSearchResultItem> emptyList());
            return;
        }

        // getTop and getSkip are read here, when the operation is built. A fallback search
        // therefore picks up the skip value that resetSkip set just before calling it.
        final SearchScheduleByStringOperation operation = searchOperationFactory.createSearchScheduleByStringOperation(filteredString, getTop(), getSkip(), searchSubscribed);
        final SCRATCHObjectReference<SearchScheduleByStringOperation> operationReference = new SCRATCHObjectReference<SearchScheduleByStringOperation>(operation);
        
        operation.setCallback(new SearchOperationCallback()
        {
            @Override
            public void didFinish(SearchOperationResult result)
            {
            	// The reference is cancelled as soon as the operation reports back, before the
            	// result is examined.
            	operationReference.cancel();
                if (! result.hasErrors() && !result.isCancelled())
                {
                    // The flag captured from the enclosing call decides the route. Only a
                    // subscribed result may trigger the unsubscribed fallback; an unsubscribed
                    // result is delivered as is.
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
