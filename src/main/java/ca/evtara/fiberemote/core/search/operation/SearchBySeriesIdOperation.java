package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches the programs of one series.
 */
public interface SearchBySeriesIdOperation extends Operation<SearchProgramsOperationResult>
{
    void setCallback(SearchProgramsOperationCallback callback);
}
