/*
 * Builds, for each successful list of recorded recordings, a new SimpleSearchIndex keyed by each
 * recording's series definition id, so recordings sharing a definition id are added under the same
 * key.
 */
package ca.evtara.fiberemote.core.pvr.mapper;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.indexer.impl.SimpleSearchIndex;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.List;

public class RecordedProgramSearchIndexByPvrSeriesDefinitionMapper extends SCRATCHStateDataMapper<List<PvrRecordedRecording>, SearchIndex<String, PvrRecordedRecording>>
{

    @Override
    protected SearchIndex<String, PvrRecordedRecording> applyForSuccess(List<PvrRecordedRecording> recordings)
    {
        SimpleSearchIndex<String, PvrRecordedRecording> index = new SimpleSearchIndex<String, PvrRecordedRecording>();

        // nullSafe lets the loop run when the list itself is null, giving an empty index.
        for (PvrRecordedRecording recording : SCRATCHCollectionUtils.nullSafe(recordings))
        {
            index.add(recording.getPvrSeriesDefinitionId(), recording);
        }

        return index;
    }

}
