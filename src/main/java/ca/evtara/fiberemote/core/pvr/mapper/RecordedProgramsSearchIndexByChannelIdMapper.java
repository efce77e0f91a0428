/*
 * Builds, for each successful list of recorded recordings, a new SimpleSearchIndex keyed by
 * channel id, letting recordings be looked up by any of the channels they are linked to.
 */
package ca.evtara.fiberemote.core.pvr.mapper;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.indexer.impl.SimpleSearchIndex;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.List;

public class RecordedProgramsSearchIndexByChannelIdMapper extends SCRATCHStateDataMapper<List<PvrRecordedRecording>, SearchIndex<String, PvrRecordedRecording>>
{

    @Override
    protected SearchIndex<String, PvrRecordedRecording> applyForSuccess(List<PvrRecordedRecording> recordings)
    {
        SimpleSearchIndex<String, PvrRecordedRecording> index = new SimpleSearchIndex<String, PvrRecordedRecording>();

        for (PvrRecordedRecording recording : SCRATCHCollectionUtils.nullSafe(recordings))
        {
            // A recording with several channel ids is added once per id, and one with none adds
            // nothing to the index.
            for (String channelId : recording.getChannelIds())
            {
                index.add(channelId, recording);
            }
        }

        return index;
    }

}
