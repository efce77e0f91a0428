/*
 * Builds, for each successful list of recorded recordings, a new StartsWithStringSearchIndex
 * holding every recording under both its title and its episode title, so a text search can match
 * either one.
 */
package ca.evtara.fiberemote.core.pvr.mapper;

import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.search.indexer.impl.StartsWithStringSearchIndex;
import ca.evtara.fiberemote.core.util.StringSanitizer;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.List;

public class RecordedProgramSearchIndexByStringMapper extends SCRATCHStateDataMapper<List<PvrRecordedRecording>, SearchIndex<String, PvrRecordedRecording>>
{

    /**
     * Shared by every index this mapper builds; it is handed to the index constructor rather than
     * applied here.
     */
    private final StringSanitizer stringSanitizer;

    public RecordedProgramSearchIndexByStringMapper(StringSanitizer stringSanitizer)
    {
        this.stringSanitizer = stringSanitizer;
    }

    @Override
    protected SearchIndex<String, PvrRecordedRecording> applyForSuccess(List<PvrRecordedRecording> recordings)
    {
        StartsWithStringSearchIndex<PvrRecordedRecording> index = new StartsWithStringSearchIndex<PvrRecordedRecording>(stringSanitizer);

        for (PvrRecordedRecording recording : SCRATCHCollectionUtils.nullSafe(recordings))
        {
            index.add(recording.getTitle(), recording);
            // A second add for the same recording, so one recording sits under two keys.
            index.add(recording.getEpisodeTitle(), recording);
        }

        return index;
    }

}
