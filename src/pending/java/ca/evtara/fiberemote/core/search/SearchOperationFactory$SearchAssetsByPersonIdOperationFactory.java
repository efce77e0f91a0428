/*
 * Creates an operation that searches assets for one person id, scoped by a store type.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;

public interface SearchOperationFactory$SearchAssetsByPersonIdOperationFactory
{
	SearchAssetsByPersonIdOperation createSearchAssetsByPersonIdOperation(String personIdParam, StoreType storeTypeParam);
}
