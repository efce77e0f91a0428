/*
 * Creates an operation that lists the programs of one channel by its id.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;

public interface SearchOperationFactory$SearchProgramsByChannelIdOperationFactory
{
	SearchProgramsByChannelIdOperation createSearchProgramsByChannelIdOperation(String channelIdParam);
}
