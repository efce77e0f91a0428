package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.OperationCallback;

/**
 * Told when a search by program id finishes.
 */
public interface SearchByProgramIdOperationCallback extends OperationCallback<SearchByProgramIdOperationResult>
{
}
