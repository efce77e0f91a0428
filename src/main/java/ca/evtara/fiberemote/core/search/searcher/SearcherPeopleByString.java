/*
 * Searches people by text through an operation from the people search factory. A blank query
 * resolves to an empty result without creating an operation. Otherwise the operation is built with
 * the query and this searcher's top and skip and given a callback, then started. Successful items
 * go straight to handleResult, and errors or cancellation go to handleError.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory;
import ca.evtara.fiberemote.core.search.operation.SearchOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.PersonSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;

import java.util.Collections;
import java.util.Comparator;

public class SearcherPeopleByString extends Searcher<PersonSearchResultItem> {

    private final String searchString;
    private final SearchOperationFactory.SearchPeopleByStringOperationFactory searchOperationFactory;

    public SearcherPeopleByString(String searchString, Comparator<PersonSearchResultItem> comparator, SearchOperationFactory.SearchPeopleByStringOperationFactory searchOperationFactory, ParentalControlService parentalControlService, int top, int skip) {
        super(comparator, parentalControlService, top, skip);
        this.searchOperationFactory = searchOperationFactory;
        this.searchString = searchString;
    }

    @Override
    public void performSearch() {
        final String searchString = this.searchString;
        if (StringUtils.isBlank(searchString)) {
            handleResult(Collections.<PersonSearchResultItem>emptyList());
        } else {
            // Top and skip are passed into the operation, so this searcher does no local paging.
            final SearchPeopleByStringOperation operation = searchOperationFactory.createSearchPeopleByStringOperation(searchString, getTop(), getSkip());
            // The callback cancels this reference first on completion, before handling the result.
            final SCRATCHObjectReference operationReference = new SCRATCHObjectReference<>(operation);
            //noinspection Convert2MethodRef
            operation.setCallback(new SearchOperationCallback() {
                @Override
                public void didFinish(SearchOperationResult result) {
                    operationReference.cancel();
                    // A cancelled operation is reported through handleError, not as an empty
                    // result.
                    if (result.hasErrors() || result.isCancelled()) {
                        handleError(result.getErrors());
                    } else {
                        handleResult(result.getResultItems());
                    }
                }
            });
            // Starting after setCallback ensures the completion is delivered to the callback.
            operation.start();
        }
    }

}
