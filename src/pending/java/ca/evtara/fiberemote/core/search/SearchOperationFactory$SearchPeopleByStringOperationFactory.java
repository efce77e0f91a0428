/*
 * Creates a paged people search from text, taking a result offset and a page size.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;

public interface SearchOperationFactory$SearchPeopleByStringOperationFactory
{
	SearchPeopleByStringOperation createSearchPeopleByStringOperation(String searchStringParam, int resultOffsetParam, int resultSizeParam);
}
