/*
 * Maps every response it receives to true and ignores the body, so the availability result depends
 * only on which status codes count as success.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;

class AvailableInternalNetworkOperationResponseMapper implements SCRATCHHttpResponseMapper<Boolean> {

    @Override
    public Boolean mapObject(SCRATCHHttpResponse response) {
        return true;
    }
}
