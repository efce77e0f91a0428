/*
 * Stands in as an IndexingService when indexing is not available. It reports false for
 * availability, and every index or delete call returns an observable that already holds an error
 * result with code 0 and "Unsupported operation".
 */
package ca.evtara.fiberemote.core.indexing;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultNoContent;

import java.util.List;

public class UnavailableIndexingService implements IndexingService {

    @Override
    public <T> SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> indexItems(List<IndexItem<T>> itemsToIndex) {
        return newError();
    }

    @Override
    public SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> deleteAllItems() {
        return newError();
    }

    @Override
    public SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> deleteAllItemsForDomainId(String domainId) {
        return newError();
    }

    /**
     * A new subject is built per call and given the error before it is returned. The error is
     * already its current value when the caller subscribes.
     */
    private SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> newError() {
        SCRATCHObservableImpl<SCRATCHOperationResult<SCRATCHNoContent>> observable = SCRATCHObservables.behaviorSubject();
        observable.notifyEvent(SCRATCHOperationResultNoContent.error(0, "Unsupported operation"));
        return observable;
    }

    @Override
    public boolean isIndexingServiceAvailable() {
        // NScreenIndexingService.isIndexingServiceAvailable forwards this value unchanged.
        return false;
    }

}
