/*
 * Turns a JSON body whose root is an array of series nodes into a list of series recordings, one
 * per element and in array order. The HTTP response overload only extracts the JSON body and hands
 * it to the root-node overload. That overload runs each element through a single
 * SeriesRecordingNodeMapperV2 held as a field.
 */
package ca.evtara.fiberemote.core.json.map.internal;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.util.ArrayList;
import java.util.List;

public class SeriesRecordingsNodeMapperV2 implements SCRATCHHttpJsonResponseMapper<List<PvrSeriesRecording>>, SCRATCHHttpResponseMapper<List<PvrSeriesRecording>> {
    /**
     * SeriesRecordingNodeMapperV2 has no fields of its own, so this one instance is reused for
     * every element and every call.
     */
    private final SeriesRecordingNodeMapperV2 seriesRecordingNodeMapperV2 = new SeriesRecordingNodeMapperV2();

    @Override
    public List<PvrSeriesRecording> mapObject(SCRATCHHttpResponse httpResponse) {
        return mapObject(httpResponse.getJsonBody());
    }

    @Override
    public List<PvrSeriesRecording> mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root must be an array, and each index yields one entry in the result.
        SCRATCHJsonArray series = jsonRootNode.getArray();
        List<PvrSeriesRecording> pvrSeriesRecordings = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            SCRATCHJsonNode seriesNode = series.getNode(i);
            // Each element goes through the node mapper's inherited mapObject rather than through
            // doMapObject.
            PvrSeriesRecording recording = seriesRecordingNodeMapperV2.mapObject(seriesNode);
            pvrSeriesRecordings.add(recording);
        }
        // The ArrayList is returned as built, and an empty array gives an empty list.
        return pvrSeriesRecordings;
    }

}
