/*
 * Maps an HTTP response body to a list of recorded recordings and wraps that list in NoETagData.
 * Headers and the status code are not read, so no ETag is kept.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordedRecordingV4Dth;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordedRecordingV4DthMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

import java.util.List;

public class RecordedRecordingsV4DthNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<NoETagData<List<PvrRecordedRecordingV4Dth>>> {

    /**
     * A single list mapper is held in a static field and reused by every instance and every call.
     */
    private final static PvrRecordedRecordingV4DthMapper.ListMapper dataJsonMapper = new PvrRecordedRecordingV4DthMapper.ListMapper();

    @Override
    public NoETagData<List<PvrRecordedRecordingV4Dth>> mapObject(SCRATCHHttpResponse objectToMap) {
        return new NoETagData<List<PvrRecordedRecordingV4Dth>>(dataJsonMapper.mapObject(objectToMap.getJsonBody()));
    }

}
