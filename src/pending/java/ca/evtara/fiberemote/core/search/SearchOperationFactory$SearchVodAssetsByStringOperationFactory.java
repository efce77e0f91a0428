/*
 * Creates a paged search of Vod assets from text, taking a result offset and a page size.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;

public interface SearchOperationFactory$SearchVodAssetsByStringOperationFactory
{
	SearchAssetsByStringOperation createSearchVodAssetsByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam);
}
