package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches the on-demand assets in which a person takes part.
 */
public interface SearchAssetsByPersonIdOperation extends Operation<SearchAssetsByPersonIdOperationResult>
{
    void setCallback(SearchAssetsByPersonIdOperationCallback callback);
}
