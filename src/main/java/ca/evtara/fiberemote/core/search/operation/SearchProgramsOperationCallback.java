package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.OperationCallback;

/**
 * Told when a program search (by series, channel or person) finishes.
 */
public interface SearchProgramsOperationCallback extends OperationCallback<SearchProgramsOperationResult>
{
}
