package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches airings by text, one page at a time.
 */
public interface SearchScheduleByStringOperation extends Operation<SearchOperationResult>
{
    void setCallback(SearchOperationCallback callback);
}
