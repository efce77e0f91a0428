/*
 * Creates an operation that looks up a program by its id.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;

public interface SearchOperationFactory$SearchByProgramIdOperationFactory
{
	SearchByProgramIdOperation createSearchByProgramIdOperation(String programIdParam);
}
