/*
 * Lists the programs of one channel through a by-channel-id operation. It uses the Searcher
 * constructor that also takes a result listener. performSearch builds the operation from the
 * channel id alone and attaches a callback before starting it. Items go to handleResult, and
 * errors or cancellation go to handleError.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchProgramsByChannelIdOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;

import java.util.Comparator;

public class SearcherProgramsByChannelId extends Searcher<ProgramSearchResultItem> {

    private final SearchProgramsByChannelIdOperationFactory searchOperationFactory;
    private final String channelId;

    public SearcherProgramsByChannelId(String channelId, Comparator<ProgramSearchResultItem> comparator, SearchResultListener<ProgramSearchResultItem> resultListener, SearchProgramsByChannelIdOperationFactory searchOperationFactory, ParentalControlService parentalControlService, int top, int skip) {
        // The result listener is handed to the base, which is where handled results are delivered.
        super(comparator, resultListener, parentalControlService, top, skip);
        this.channelId = channelId;
        this.searchOperationFactory = searchOperationFactory;
    }

    @Override
    public void performSearch() {
        // Top and skip are not passed to this operation, only the channel id.
        final SearchProgramsByChannelIdOperation operation = searchOperationFactory.createSearchProgramsByChannelIdOperation(channelId);
        final SCRATCHObjectReference operationReference = new SCRATCHObjectReference<>(operation);
        operation.setCallback(new SearchProgramsOperationCallback() {
            @Override
            public void didFinish(SearchProgramsOperationResult result) {
                // The operation's reference is cancelled on completion before the result is
                // routed.
                operationReference.cancel();
                // A cancelled operation takes the error path, not the empty-result path.
                if (result.hasErrors() || result.isCancelled()) {
                    handleError(result.getErrors());
                } else {
                    handleResult(result.getResultItems());
                }
            }
        });
        // The callback is attached before this call, so completion is not missed.
        operation.start();
    }
}
