package ca.evtara.fiberemote.core.indexing;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;

/**
 * This interface represents the most basic form of indexing service: it
 * can delete and index arbitrary objects. To insert into the indexing service, the POJO
 * to be indexed must be wrapped into an IndexItem.
 */
public interface IndexingService {

    /**
     * Deletes all items in the indexing service
     */
    SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> deleteAllItems();

    /**
     * Deletes all items in the indexing service belonging to the provided indexDomain.
     */
    SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> deleteAllItemsForDomainId(String indexDomain);
    <T> SCRATCHObservable<SCRATCHOperationResult<SCRATCHNoContent>> indexItems(List<IndexItem<T>> indexItems);
    /**
     * Reports whether this indexing service can currently be used.
     */
    boolean isIndexingServiceAvailable();
}
