/*
 * Maps a JSON recording-conflict object to a CompanionWsV3ScheduledRecordingConflict holding its
 * ids and a list of conflict slices, each slice listing the ids of the recordings that clash. The
 * class serves both as a node mapper and as an HTTP response mapper. mapObject takes the top-level
 * object of the response's JSON body and hands it to doMapObject.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.pvr.entity.CompanionWsV3ScheduledRecordingConflict;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class ScheduledRecordingConflictJsonMapperV3 extends NScreenJsonMapperImpl<CompanionWsV3ScheduledRecordingConflict>
            implements SCRATCHHttpResponseMapper<CompanionWsV3ScheduledRecordingConflict>
{

    @Override
    protected CompanionWsV3ScheduledRecordingConflict doMapObject(SCRATCHJsonNode jsonNode)
    {
        CompanionWsV3ScheduledRecordingConflict conflict = new CompanionWsV3ScheduledRecordingConflict();
        conflict.setConflictId(jsonNode.getString("conflictId"));
        conflict.setRemoveSolutionId(jsonNode.getString("removeConflictSolutionId"));
        conflict.setKeepSolutionId(jsonNode.getString("keepConflictedSolutionId"));
        conflict.setRecordingId(jsonNode.getString("recordingId"));
        // Never null: a missing conflictSlices array leaves an empty list on the conflict.
        List<CompanionWsV3ScheduledRecordingConflict.ConflictSlice> conflictSlices = new ArrayList<>();
        SCRATCHJsonArray jsonArrayConflictSlices = jsonNode.getArray("conflictSlices");
        if (jsonArrayConflictSlices != null)
        {
            int conflictSliceCount = jsonArrayConflictSlices.size();
            for (int i = 0; i < conflictSliceCount; ++i)
            {
                // Only conflictedRecordings is read from each slice node; any other slice fields
                // are ignored.
                SCRATCHJsonNode jsonConflictSlice = jsonArrayConflictSlices.getNode(i);
                CompanionWsV3ScheduledRecordingConflict.ConflictSlice conflictSlice = new CompanionWsV3ScheduledRecordingConflict.ConflictSlice();
                SCRATCHJsonArray jsonArrayConflicts = jsonConflictSlice.getArray("conflictedRecordings");
                // Likewise empty rather than null when a slice has no conflictedRecordings array,
                // so every slice gets a list.
                List<String> conflictedRecordingIds = new ArrayList<>();
                if (jsonArrayConflicts != null)
                {
                    int conflictCount = jsonArrayConflicts.size();
                    for (int j = 0; j < conflictCount; ++j)
                    {
                        conflictedRecordingIds.add(jsonArrayConflicts.getString(j));
                    }
                }
                conflictSlice.setConflictedRecordingIds(conflictedRecordingIds);
                conflictSlices.add(conflictSlice);
            }
        }
        conflict.setConflictSlices(conflictSlices);
        return conflict;
    }

    @Override
    public CompanionWsV3ScheduledRecordingConflict mapObject(SCRATCHHttpResponse httpResponse)
    {
        // Bypasses the parser supplied by NScreenJsonMapperImpl: the response body's JSON object
        // is mapped directly.
        return this.doMapObject(httpResponse.getJsonBody().getObject());
    }

}
