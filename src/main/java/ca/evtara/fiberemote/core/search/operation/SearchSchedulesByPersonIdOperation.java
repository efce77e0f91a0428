package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches the airings in which a person takes part.
 */
public interface SearchSchedulesByPersonIdOperation extends Operation<SearchProgramsOperationResult>
{
    void setCallback(SearchProgramsOperationCallback callback);
}
