/*
 * Callback pair for a search: either a result holding items of type T, or a list of operation
 * errors.
 */
package ca.evtara.fiberemote.core.search;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public interface SearchResultListener<T>
{
    void onSearchResult(SearchResult<T> searchResult);

    void onSearchErrors(List<SCRATCHOperationError> scratchOperationErrors);
}
