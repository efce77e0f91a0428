package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches people by text, one page at a time.
 */
public interface SearchPeopleByStringOperation extends Operation<SearchOperationResult>
{
    void setCallback(SearchOperationCallback callback);
}
