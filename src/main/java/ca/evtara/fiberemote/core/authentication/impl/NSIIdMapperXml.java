/*
 * Turns an HTTP response into an NSIId by passing the response body text to NSISubIdExtractor.
 * Only the subscriber id is set on the new NSIIdImpl.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.NSISubIdExtractor;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdImpl;
import ca.evtara.fiberemote.core.fonse.ws.connector.NSIIdMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpResponse;

public class NSIIdMapperXml extends NSIIdMapper
{

    @Override
    public NSIId mapObject(SCRATCHHttpResponse object)
    {
        NSIIdImpl nsiId = new NSIIdImpl();
        nsiId.setSubscriberId(NSISubIdExtractor.extractSubIdFromString(object.getBody()));
        return nsiId;
    }
}
