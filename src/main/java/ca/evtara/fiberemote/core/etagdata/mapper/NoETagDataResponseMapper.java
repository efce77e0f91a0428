/*
 * Turns an HTTP response into a NoETagData by running the injected JSON mapper over the response
 * body. Neither the headers nor the status code are read, so any ETag the server sends is dropped
 * and a 304 response is handled like any other.
 */
package ca.evtara.fiberemote.core.etagdata.mapper;

import ca.evtara.fiberemote.core.etagdata.NoETagData;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

public class NoETagDataResponseMapper<T> implements SCRATCHHttpResponseMapper<NoETagData<T>> {

    private final SCRATCHHttpJsonResponseMapper<T> jsonResponseMapper;

    public NoETagDataResponseMapper(SCRATCHHttpJsonResponseMapper<T> jsonResponseMapper) {
        this.jsonResponseMapper = jsonResponseMapper;
    }

    @Override
    public NoETagData<T> mapObject(SCRATCHHttpResponse objectToMap) {
        return new NoETagData<T>(jsonResponseMapper.mapObject(objectToMap.getJsonBody()));
    }
}
