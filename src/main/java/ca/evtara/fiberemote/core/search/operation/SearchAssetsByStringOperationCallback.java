package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.OperationCallback;

/**
 * Told when an asset search by text finishes.
 */
public interface SearchAssetsByStringOperationCallback extends OperationCallback<SearchAssetsByStringOperationResult>
{
}
