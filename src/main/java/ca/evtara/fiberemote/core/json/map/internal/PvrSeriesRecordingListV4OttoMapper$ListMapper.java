/*
 * Turns an HTTP response whose JSON body is a top-level array of series nodes into a list of
 * series recordings, one per element and in array order. Each element goes through a single
 * SeriesRecordingsNodeMapperV4 created on each call.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.List;

public class PvrSeriesRecordingListV4OttoMapper$ListMapper implements SCRATCHHttpResponseMapper<List<PvrSeriesRecording>> {
    @Override
    public List<PvrSeriesRecording> mapObject(SCRATCHHttpResponse response) {
        SeriesRecordingsNodeMapperV4 seriesRecordingsNodeMapper = new SeriesRecordingsNodeMapperV4();
        // The root of the body is read as an array, and each index yields one entry in the result.
        SCRATCHJsonArray series = response.getJsonBody().getArray();
        List<PvrSeriesRecording> pvrSeriesRecordings = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            SCRATCHJsonNode seriesNode = series.getNode(i);
            // The node mapper's doMapObject is called directly rather than its mapObject.
            PvrSeriesRecording recording = seriesRecordingsNodeMapper.doMapObject(seriesNode);
            pvrSeriesRecordings.add(recording);
        }
        // The ArrayList is returned as built, with no unmodifiable wrapper. An empty array gives
        // an empty list.
        return pvrSeriesRecordings;
    }
}
