/*
 * Supplies BaseSearcherRecordings with an operation that finds recordings by PVR series id. The
 * base takes the comparator and result listener and calls getSearchRecordingsOperation for the
 * operation to run, so this class only binds the id to the factory.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchRecordingsByPvrSeriesIdOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.Comparator;
import java.util.List;

public class SearcherRecordingsByPvrSeriesId extends BaseSearcherRecordings {

    private final String pvrSeriesId;
    private final SearchRecordingsByPvrSeriesIdOperationFactory searchOperationFactory;

    public SearcherRecordingsByPvrSeriesId(
            String pvrSeriesId,
            Comparator<ProgramSearchResultItem> comparator,
            SearchRecordingsByPvrSeriesIdOperationFactory searchOperationFactory,
            SearchResultListener<ProgramSearchResultItem> searchResultListener) {

        // No parental control service or top and skip values are given, unlike the string
        // searchers.
        super(comparator, searchResultListener);
        this.pvrSeriesId = pvrSeriesId;
        this.searchOperationFactory = searchOperationFactory;
    }

    @Override
    protected SCRATCHOperation<List<ProgramSearchResultItem>> getSearchRecordingsOperation() {
        // A new operation is created from the stored id each time the base asks for one.
        return searchOperationFactory.createSearchRecordingsByPvrSeriesIdOperation(pvrSeriesId);
    }
}
