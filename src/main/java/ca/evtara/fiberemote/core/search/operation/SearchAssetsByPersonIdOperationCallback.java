package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.OperationCallback;

/**
 * Told when an asset search by person finishes.
 */
public interface SearchAssetsByPersonIdOperationCallback extends OperationCallback<SearchAssetsByPersonIdOperationResult>
{
}
