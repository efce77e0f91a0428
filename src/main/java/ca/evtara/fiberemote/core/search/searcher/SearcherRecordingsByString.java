/*
 * Searches recordings by text, then sorts and pages them locally. A blank query resolves to an
 * empty result. Otherwise the factory builds an operation from the query alone, which is
 * registered with the subscription manager and whose finish event is subscribed to before it
 * starts. A successful list is sorted by the comparator when one is set, then handed with top and
 * skip to handleLocalResult. A failure's errors are converted and sent to handleError.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchRecordingsByStringOperationFactory;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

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

public class SearcherRecordingsByString extends LocallyPaginatedSearcher<ProgramSearchResultItem> {

    private final String searchString;
    private final SearchRecordingsByStringOperationFactory searchOperationFactory;

    public SearcherRecordingsByString(String searchString, Comparator<ProgramSearchResultItem> comparator, SearchRecordingsByStringOperationFactory searchOperationFactory, ParentalControlService parentalControlService, int top, int skip) {
        super(comparator, parentalControlService, top, skip);
        this.searchOperationFactory = searchOperationFactory;
        this.searchString = searchString;
    }

    @Override
    protected void performFullSearch(SCRATCHSubscriptionManager subscriptionManager, final int top, final int skip) {
        final String searchString = this.searchString;
        if (StringUtils.isBlank(searchString)) {
            handleResult(Collections.<ProgramSearchResultItem>emptyList());
        } else {
            // Top and skip are not part of the operation. The full match list comes back and is
            // paged afterwards.
            final SCRATCHOperation<List<ProgramSearchResultItem>> operation = searchOperationFactory.createSearchRecordingsByStringOperation(searchString);
            // Wrapping the operation as a cancelable reference puts it under the subscription
            // manager's control alongside this search's other subscriptions.
            subscriptionManager.add(new SCRATCHCancelableObjectReference<>(operation));
            // The finish event is subscribed to before start, so the result is received even if
            // the operation completes during start.
            operation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<List<ProgramSearchResultItem>>>() {
                @Override
                public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<List<ProgramSearchResultItem>> result) {
                    if (result.isSuccess()) {
                        List<ProgramSearchResultItem> recordings = result.getSuccessValue();
                        if (comparator != null) {
                            // Sorting a copy leaves the list held by the operation result
                            // untouched. With no comparator, the list is passed on in its returned
                            // order.
                            recordings = new ArrayList<>(recordings);
                            Collections.sort(recordings, comparator);
                        }
                        // Pagination is applied after sorting, so each top and skip window is
                        // taken from the ordered list.
                        handleLocalResult(recordings, top, skip);
                    } else {
                        // The operation's errors are translated into this module's Error type
                        // before reporting.
                        handleError(Error.fromScratchOperationErrors(result.getErrors()));
                    }
                }
            });
            operation.start();
        }
    }

}
