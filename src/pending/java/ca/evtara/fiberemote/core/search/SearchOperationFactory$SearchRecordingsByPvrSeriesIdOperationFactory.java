/*
 * Creates a generic operation that produces a list of program result items for a PVR series id.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface SearchOperationFactory$SearchRecordingsByPvrSeriesIdOperationFactory
{
	SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByPvrSeriesIdOperation(String pvrSeriesId);
}
