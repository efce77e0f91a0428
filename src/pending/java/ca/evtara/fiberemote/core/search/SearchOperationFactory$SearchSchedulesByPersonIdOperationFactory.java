/*
 * Creates an operation that searches schedules for one person id.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;

public interface SearchOperationFactory$SearchSchedulesByPersonIdOperationFactory
{
	SearchSchedulesByPersonIdOperation createSearchSchedulesByPersonIdOperation(String personIdParam);
}
