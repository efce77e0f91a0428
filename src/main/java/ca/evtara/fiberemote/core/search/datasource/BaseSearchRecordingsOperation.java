/*
 * Runs one search over a recordings index and finishes with a list of program result items,
 * resolving only once. internalRun waits for the first index state that is not pending, asks the
 * subclass's matches for the recordings that qualify, and looks up each one's program detail. Each
 * lookup takes its first successful detail, with a 10 second timeout, and the lookups are combined
 * into one list. The first combined state is dispatched as success or as errors. The subscription
 * manager owns the whole chain and is cancelled both by cancel and after dispatch. Subclasses
 * supply only matches for their key type K.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.search.entity.ProgramSearchResultItemImpl;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseSearchRecordingsOperation<K> extends SCRATCHBaseOperation<List<ProgramSearchResultItem>>
{
    /**
     * Holds the subscription made in internalRun, so it can be cancelled from cancel or after
     * dispatch.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Source of index states; pending states are skipped, and errors or a null index end the
     * search at once.
     */
    private final SCRATCHObservable<SCRATCHStateData<SearchIndex<K, PvrRecordedRecording>>> recordedRecordingsIndex;
    private final RecentRecordingStrategy recentRecordingStrategy;
    private final ProgramDetailService programDetailService;

    BaseSearchRecordingsOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<SCRATCHStateData<SearchIndex<K, PvrRecordedRecording>>> recordedRecordingsIndex, ProgramDetailService programDetailService, RecentRecordingStrategy recentRecordingStrategy)
    {
        super(operationQueue, dispatchQueue);
        this.recordedRecordingsIndex = recordedRecordingsIndex;
        this.recentRecordingStrategy = recentRecordingStrategy;
        this.programDetailService = programDetailService;
    }

    /**
     * Final so every subclass runs the same chain. switchMap drops the lookups for an older index
     * when a newer non-pending state arrives before a result, and first() takes only one result.
     */
    @Override
    protected final void internalRun()
    {
        // The operation is passed as the parent, so DispatchResult receives it as its second
        // argument; that class is static and keeps no reference of its own.
        recordedRecordingsIndex
                .filter(SCRATCHFilters.<SCRATCHStateData<SearchIndex<K, PvrRecordedRecording>>>isNotPending())
                .switchMap(new SearchIndexerToProgramSearchResultItemMapper<K>(this, programDetailService, recentRecordingStrategy))
                .first()
                .subscribe(subscriptionManager, this, new DispatchResult<K>());
    }

    @Override
    public void cancel()
    {
        subscriptionManager.cancel();
    }

    /**
     * Calls super first so the result is delivered before the index subscription is released.
     */
    @Override
    protected void dispatchResult(SCRATCHOperationResult<List<ProgramSearchResultItem>> result)
    {
        super.dispatchResult(result);
        subscriptionManager.cancel();
    }

    /**
     * Picks the recordings for this search from the index; one program detail lookup is made per
     * returned recording.
     */
    protected abstract Collection<PvrRecordedRecording> matches(SearchIndex<K, PvrRecordedRecording> searchIndexer);

    /**
     * Static, so it holds no implicit reference to the operation; it reaches the operation only
     * through the parent given to apply.
     */
    private static class SearchIndexerToProgramSearchResultItemMapper<K>
            extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<SearchIndex<K, PvrRecordedRecording>>, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>>, BaseSearchRecordingsOperation<K>>
    {
        private final ProgramDetailService programDetailService;
        private final RecentRecordingStrategy recentRecordingStrategy;

        private SearchIndexerToProgramSearchResultItemMapper(BaseSearchRecordingsOperation<K> parent, ProgramDetailService programDetailService, RecentRecordingStrategy recentRecordingStrategy)
        {
            super(parent);
            this.programDetailService = programDetailService;
            this.recentRecordingStrategy = recentRecordingStrategy;
        }

        /**
         * Errors are passed on with null data, and a null index becomes a successful empty list;
         * otherwise each matched recording becomes one observable of a result item.
         */
        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> apply(SCRATCHStateData<SearchIndex<K, PvrRecordedRecording>> searchIndexerSCRATCHStateData, BaseSearchRecordingsOperation<K> parent)
        {
            if (searchIndexerSCRATCHStateData.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<List<ProgramSearchResultItem>>createWithErrors(searchIndexerSCRATCHStateData.getErrors(), null));
            }
            else
            {
                SearchIndex<K, PvrRecordedRecording> searchIndexer = searchIndexerSCRATCHStateData.getData();

                if (searchIndexer == null)
                {
                    return SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.<ProgramSearchResultItem>emptyList()));
                }
                else
                {
                    // The list capacity is sized from this collection, so matches must not return
                    // null.
                    Collection<PvrRecordedRecording> pvrRecordedRecordings = parent.matches(searchIndexer);
                    List<SCRATCHObservable<ProgramSearchResultItem>> observables = new ArrayList<SCRATCHObservable<ProgramSearchResultItem>>(pvrRecordedRecordings.size());
                    // The mapper's class name tags timeout logs for these lookups.
                    String timeoutLogTag = getClass().getName();
                    for (PvrRecordedRecording pvrRecordedRecording : pvrRecordedRecordings)
                    {
                        // The success filter with first() takes the first successful detail per
                        // recording; the timeout keeps a lookup from waiting forever for one.
                        observables.add(programDetailService
                                .programDetail(pvrRecordedRecording.getProgramId())
                                .filter(SCRATCHStateData::isSuccess)
                                .timeout(SCRATCHDuration.ofSeconds(10), timeoutLogTag) // Prevents blocking indefinitely
                                .first()
                                .map(new ProgramDetailCallback(pvrRecordedRecording)));
                    }

                    // Combines all per-recording items into one list and wraps it as a success
                    // state for DispatchResult.
                    return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<ProgramSearchResultItem>(observables).map(TiMappers.<List<ProgramSearchResultItem>>asSuccessStateData());
                }
            }
        }

        /**
         * Emits one state holding only the shared cancelled error with no data, so a consumer of
         * this value reports the search as cancelled rather than empty.
         */
        @Override
        protected SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> defaultValue()
        {
            return SCRATCHObservables.just(SCRATCHStateData.<List<ProgramSearchResultItem>>createWithError(SCRATCHCancelledError.sharedInstance(), null));
        }

        /**
         * Keeps its own recording, so each result item pairs a recording with that recording's
         * detail, whatever order the lookups finish in.
         */
        private class ProgramDetailCallback implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, ProgramSearchResultItem>
        {
            private final PvrRecordedRecording pvrRecordedRecording;

            public ProgramDetailCallback(PvrRecordedRecording pvrRecordedRecording)
            {
                this.pvrRecordedRecording = pvrRecordedRecording;
            }

            @Override
            public ProgramSearchResultItem apply(SCRATCHStateData<ProgramDetail> programDetailSCRATCHStateData)
            {
                // The upstream filter passes only success states, so the detail is expected to be
                // present here.
                ProgramDetail programDetail = programDetailSCRATCHStateData.getNonNullData();
                return ProgramSearchResultItemImpl.fromPvrRecordedRecording(pvrRecordedRecording, programDetail, recentRecordingStrategy);
            }
        }
    }

    /**
     * Ends the operation with whatever the chain produced: errors go to the error dispatch,
     * anything else is a success with the data as given.
     */
    private static class DispatchResult<K> implements SCRATCHConsumer2<SCRATCHStateData<List<ProgramSearchResultItem>>, BaseSearchRecordingsOperation<K>>
    {
        @Override
        public void accept(SCRATCHStateData<List<ProgramSearchResultItem>> searchResult, BaseSearchRecordingsOperation<K> parent)
        {
            if (searchResult.hasErrors())
            {
                parent.dispatchOperationResultWithErrors(searchResult.getErrors());
            }
            else
            {
                parent.dispatchSuccess(searchResult.getData());
            }
        }
    }

}
