/*
 * Finds the programs of a series by series id. It passes current channel ids, the current date,
 * the result listener and the date provider to ScheduleItemSearcher. performSearch starts a
 * by-series-id operation, sends its items to handleResult, and sends errors or cancellation to
 * handleError. The injectSpecificData override then stamps every result with this searcher's
 * series id and PVR series id. Unlike the string searchers, there is no blank check, and top and
 * skip are not given to the operation.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchBySeriesIdOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Comparator;
import java.util.List;

public class SearcherProgramSearchResultItem extends ScheduleItemSearcher<ProgramSearchResultItem> {

    private final SearchBySeriesIdOperationFactory searchOperationFactory;
    private final String seriesId;
    private final String pvrSeriesId;

    public SearcherProgramSearchResultItem(String seriesId, String pvrSeriesId, List<String> currentChannelIds, KompatInstant currentDate, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> resultListener, SearchBySeriesIdOperationFactory searchOperationFactory, DateProvider dateProvider, ParentalControlService parentalControlService, int top, int skip) {
        super(currentChannelIds, currentDate, comparator, resultListener, dateProvider, parentalControlService, top, skip);
        this.seriesId = seriesId;
        this.pvrSeriesId = pvrSeriesId;
        this.searchOperationFactory = searchOperationFactory;
    }

    @Override
    public void performSearch() {
        // Only seriesId drives the query. pvrSeriesId is used solely when stamping results.
        final SearchBySeriesIdOperation operation = searchOperationFactory.createSearchBySeriesIdOperation(seriesId);
        final SCRATCHObjectReference operationReference = new SCRATCHObjectReference<>(operation);
        operation.setCallback(new SearchProgramsOperationCallback() {
            @Override
            public void didFinish(SearchProgramsOperationResult result) {
                // Completion first cancels the reference that holds the operation, then routes the
                // result.
                operationReference.cancel();
                // Cancelled counts as failure, so it goes to handleError rather than producing an
                // empty result.
                if (result.hasErrors() || result.isCancelled()) {
                    handleError(result.getErrors());
                } else {
                    handleResult(result.getResultItems());
                }
            }
        });
        operation.start();
    }

    @Override
    protected void injectSpecificData(List<ProgramSearchResultItem> results) {
        // The base class injects its data first, then each item receives both series identifiers.
        // An empty list leaves nothing to stamp.
        super.injectSpecificData(results);
        for (ProgramSearchResultItem programSearchResultItem : results) {
            programSearchResultItem.setSeriesId(this.seriesId);
            programSearchResultItem.setPvrSeriesId(this.pvrSeriesId);
        }
    }
}
