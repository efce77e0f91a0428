/*
 * Maps an HTTP response to a list of series recordings and wraps the list in NoETagData.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.json.map.internal.PvrSeriesRecordingListV4OttoMapper$ListMapper;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

import java.util.List;

public class SeriesRecordingsV4OttoNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<NoETagData<List<PvrSeriesRecording>>> {

    private final static PvrSeriesRecordingListV4OttoMapper$ListMapper dataResponseMapper = new PvrSeriesRecordingListV4OttoMapper$ListMapper();

    @Override
    public NoETagData<List<PvrSeriesRecording>> mapObject(SCRATCHHttpResponse objectToMap) {
        // The list mapper receives the whole response rather than only its JSON body, so that
        // mapper decides which parts it reads; any ETag header is not kept here.
        return new NoETagData<List<PvrSeriesRecording>>(dataResponseMapper.mapObject(objectToMap));
    }

}
