package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches series on the channels by text, one page at a time.
 */
public interface SearchSeriesByStringOperation extends Operation<SearchOperationResult>
{
    void setCallback(SearchOperationCallback callback);
}
