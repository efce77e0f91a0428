/*
 * Finds recordings that belong to one PVR series by looking up a string key in a search index of
 * recorded recordings. Only the lookup is defined here: matches asks the index for the entries
 * filed under the key. The queues, the observable index, the program detail service and the
 * recent-recording strategy are all handed to BaseSearchRecordingsOperation.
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

public class DefaultSearchRecordingsByPvrSeriesIdOperation extends BaseSearchRecordingsOperation<String> {

    /**
     * The series id looked up in the index; fixed at construction.
     */
    private final String key;

    public DefaultSearchRecordingsByPvrSeriesIdOperation(String key,
                                                         SCRATCHOperationQueue operationQueue,
                                                         SCRATCHDispatchQueue dispatchQueue,
                                                         SCRATCHObservable<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>> recordingsIndex,
                                                         ProgramDetailService programDetailService,
                                                         RecentRecordingStrategy recentRecordingStrategy) {
        super(operationQueue, dispatchQueue, recordingsIndex, programDetailService, recentRecordingStrategy);
        this.key = key;
    }

    @Override
    protected Collection<PvrRecordedRecording> matches(SearchIndex<String, PvrRecordedRecording> asSearchIndex) {
        // Returns the index's matches for the exact key given at construction.
        return asSearchIndex.matches(key);
    }
}
