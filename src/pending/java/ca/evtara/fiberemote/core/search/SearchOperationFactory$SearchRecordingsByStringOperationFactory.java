/*
 * Creates a generic operation that produces a list of program result items from free search text.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface SearchOperationFactory$SearchRecordingsByStringOperationFactory
{
	SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByStringOperation(String searchText);
}
