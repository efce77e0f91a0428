/*
 * Builds, for each successful list of recorded recordings, a new SimpleSearchIndex keyed by each
 * recording's series id, so all recordings of one series land under one key.
 */
package ca.evtara.fiberemote.core.pvr.mapper;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.indexer.impl.SimpleSearchIndex;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.List;

public class RecordedProgramsSearchIndexByPvrSeriesIdMapper extends SCRATCHStateDataMapper<List<PvrRecordedRecording>, SearchIndex<String, PvrRecordedRecording>>
{

    @Override
    protected SearchIndex<String, PvrRecordedRecording> applyForSuccess(List<PvrRecordedRecording> recordings)
    {
        SimpleSearchIndex<String, PvrRecordedRecording> index = new SimpleSearchIndex<String, PvrRecordedRecording>();

        for (PvrRecordedRecording recording : SCRATCHCollectionUtils.nullSafe(recordings))
        {
            // One key per recording: unlike the channel mapper, no recording is added more than
            // once.
            index.add(recording.getPvrSeriesId(), recording);
        }

        return index;
    }

}
