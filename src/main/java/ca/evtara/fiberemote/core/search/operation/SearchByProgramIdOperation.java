package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches the airings of one program.
 */
public interface SearchByProgramIdOperation extends Operation<SearchByProgramIdOperationResult>
{
    void setCallback(SearchByProgramIdOperationCallback callback);
}
