/*
 * Maps an HTTP response body to a list of recordings through a shared static list mapper and wraps
 * the list in NoETagData. Headers and the status code are ignored, so no ETag is kept.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV4Otto;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingV4OttoMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

import java.util.List;

public class ScheduledRecordingsV4OttoNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<NoETagData<List<PvrRecordingV4Otto>>> {

    private final static PvrRecordingV4OttoMapper.ListMapper dataJsonMapper = new PvrRecordingV4OttoMapper.ListMapper();

    @Override
    public NoETagData<List<PvrRecordingV4Otto>> mapObject(SCRATCHHttpResponse objectToMap) {
        return new NoETagData<List<PvrRecordingV4Otto>>(dataJsonMapper.mapObject(objectToMap.getJsonBody()));
    }

}
