/*
 * Finds scheduled programs linked to a person id through a schedules-by-person operation. It uses
 * ScheduleItemSearcher without current channel ids or a current date. performSearch builds the
 * operation from the person id, attaches a callback, then starts it. Results go to handleResult,
 * and errors or cancellation go to handleError. No blank check is made on the id, and top and skip
 * are not handed to the operation.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchSchedulesByPersonIdOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;

import java.util.Comparator;

public class SearcherProgramsByPersonId extends ScheduleItemSearcher<ProgramSearchResultItem> {

    private final String personId;
    private final SearchSchedulesByPersonIdOperationFactory searchOperationFactory;

    public SearcherProgramsByPersonId(String personId, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> resultListener, SearchSchedulesByPersonIdOperationFactory searchOperationFactory, DateProvider dateProvider, ParentalControlService parentalControlService, int top, int skip) {
        // Null is passed for both the current channel ids and the current date, so the base has
        // neither value for this search. Top and skip still go to the base.
        super(null, null, comparator, resultListener, dateProvider, parentalControlService, top, skip);
        this.personId = personId;
        this.searchOperationFactory = searchOperationFactory;
    }

    @Override
    public void performSearch() {
        // The operation receives only the person id.
        final SearchSchedulesByPersonIdOperation operation = searchOperationFactory.createSearchSchedulesByPersonIdOperation(personId);
        final SCRATCHObjectReference operationReference = new SCRATCHObjectReference<>(operation);
        operation.setCallback(new SearchProgramsOperationCallback() {
            @Override
            public void didFinish(SearchProgramsOperationResult result) {
                // Cancelling the reference first ties up the operation before its result is
                // handled.
                operationReference.cancel();
                // Errors and cancellation are both reported through handleError.
                if (result.hasErrors() || result.isCancelled()) {
                    handleError(result.getErrors());
                } else {
                    handleResult(result.getResultItems());
                }
            }
        });
        operation.start();
    }
}
