/*
 * Creates an operation that looks up a series by its id.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;

public interface SearchOperationFactory$SearchBySeriesIdOperationFactory
{
	SearchBySeriesIdOperation createSearchBySeriesIdOperation(String seriesIdParam);
}
