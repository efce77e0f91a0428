/*
 * Maps an HTTP response to a SingleETagData. The body becomes a recordings response object, and
 * the value of the "etag" header is stored beside it. Unlike the NoETagData mappers, the tag is
 * kept.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.SingleETagData;
import ca.evtara.fiberemote.core.pvr.datasource.GetRecordingsResponseBodyMerlinV5;
import ca.evtara.fiberemote.core.pvr.datasource.GetRecordingsResponseBodyMerlinV5Mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

public class ScheduledRecordingsV5MerlinNoETagDataResponseMapper implements SCRATCHHttpResponseMapper<SingleETagData<GetRecordingsResponseBodyMerlinV5>> {

    private final static GetRecordingsResponseBodyMerlinV5Mapper dataJsonMapper = new GetRecordingsResponseBodyMerlinV5Mapper();

    @Override
    public SingleETagData<GetRecordingsResponseBodyMerlinV5> mapObject(SCRATCHHttpResponse objectToMap) {
        // The header value is stored as getHeader returns it. Unlike SingleETagDataResponseMapper,
        // this class does not check the status code, apply a default or log anything.
        String eTag = objectToMap.getHeader("etag");
        SCRATCHJsonRootNode body = objectToMap.getJsonBody();
        GetRecordingsResponseBodyMerlinV5 data = dataJsonMapper.mapObject(body);
        return new SingleETagData<GetRecordingsResponseBodyMerlinV5>(eTag, data);
    }

}
