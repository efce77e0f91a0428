/*
 * Maps an HTTP response body to a single scheduled-recording object, not a list, and wraps it in
 * NoETagData. Response headers are not read. The JSON mapper is created once as a static field and
 * shared by all calls.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.datasource.PvrScheduledRecordingV4Dth;
import ca.evtara.fiberemote.core.pvr.datasource.PvrScheduledRecordingV4DthMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

public class ScheduledRecordingsV4DthNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<NoETagData<PvrScheduledRecordingV4Dth>> {

    private final static PvrScheduledRecordingV4DthMapper dataJsonMapper = new PvrScheduledRecordingV4DthMapper();

    @Override
    public NoETagData<PvrScheduledRecordingV4Dth> mapObject(SCRATCHHttpResponse objectToMap) {
        return new NoETagData<PvrScheduledRecordingV4Dth>(dataJsonMapper.mapObject(objectToMap.getJsonBody()));
    }

}
