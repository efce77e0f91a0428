package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.operation.Operation;

/**
 * Searches on-demand assets by text, one page at a time.
 */
public interface SearchAssetsByStringOperation extends Operation<SearchAssetsByStringOperationResult>
{
    void setCallback(SearchAssetsByStringOperationCallback callback);
}
