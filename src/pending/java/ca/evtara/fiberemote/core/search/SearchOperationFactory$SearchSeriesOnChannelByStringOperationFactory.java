/*
 * Creates a paged series search operation from text, with an offset, a size and a flag for adult
 * content.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;

public interface SearchOperationFactory$SearchSeriesOnChannelByStringOperationFactory
{
	SearchSeriesByStringOperation createSearchSeriesOnChannelByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam, boolean includeAdultParam);
}
