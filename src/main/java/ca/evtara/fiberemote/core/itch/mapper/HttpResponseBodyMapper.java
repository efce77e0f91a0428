/*
 * Maps an HTTP response to the text of its body, as returned by getBody, with no parsing or status
 * check.
 */
package ca.evtara.fiberemote.core.itch.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

public class HttpResponseBodyMapper implements SCRATCHHttpResponseMapper<String> {

    @Override
    public String mapObject(SCRATCHHttpResponse scratchHttpResponse) {
        return scratchHttpResponse.getBody();
    }

}
