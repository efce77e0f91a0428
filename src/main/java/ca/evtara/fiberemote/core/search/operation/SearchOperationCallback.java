package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.OperationCallback;

/**
 * Told when a people, airing or series search by text finishes.
 */
public interface SearchOperationCallback extends OperationCallback<SearchOperationResult>
{
}
