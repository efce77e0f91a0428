/*
 * Runs a recording search by a text query. The operation keeps the query string, and when the base
 * class hands it a search index, it returns whatever that index matches for the string.
 * BaseSearchRecordingsOperation receives every other constructor argument unchanged and handles
 * queueing, dispatch, index observation, program details and the recent-recording strategy.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Collection;

public class DefaultSearchRecordingsByStringOperation extends BaseSearchRecordingsOperation<String> {

    private final String searchString;

    public DefaultSearchRecordingsByStringOperation(String searchString,
                                                    SCRATCHOperationQueue operationQueue,
                                                    SCRATCHDispatchQueue dispatchQueue,
                                                    SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> searchIndexObservable,
                                                    ProgramDetailService programDetailService,
                                                    RecentRecordingStrategy recentRecordingStrategy) {
        super(operationQueue, dispatchQueue, searchIndexObservable, programDetailService, recentRecordingStrategy);
        this.searchString = searchString;
    }


    @Override
    protected Collection<PvrRecordedRecording> matches(SearchIndex<String, PvrRecordedRecording> searchIndex) {
        // The string goes to the index exactly as given, with no trimming or case change, so any
        // normalization is up to the index's matches.
        return searchIndex.matches(searchString);
    }
}
