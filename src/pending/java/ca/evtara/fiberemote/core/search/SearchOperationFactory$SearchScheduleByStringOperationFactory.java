/*
 * Creates a paged schedule search from text, with an offset, a size and a flag for adult content.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;

public interface SearchOperationFactory$SearchScheduleByStringOperationFactory
{
	SearchScheduleByStringOperation createSearchScheduleByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam, boolean includeAdultParam);
}
