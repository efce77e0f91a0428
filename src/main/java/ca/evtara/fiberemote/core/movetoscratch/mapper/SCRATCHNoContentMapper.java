/*
 * Maps HTTP JSON bodies for operations with no payload. Any parsed root yields the shared
 * SCRATCHNoContent, and serializing always produces an empty JSON object.
 */
package ca.evtara.fiberemote.core.movetoscratch.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class SCRATCHNoContentMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SCRATCHNoContent> {
    @Override
    public SCRATCHNoContent mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The node's contents are never read, so even a non-empty body maps to this same instance.
        return SCRATCHNoContent.sharedInstance();
    }

    @Override
    public String objectToString(SCRATCHNoContent object) {
        return "{}";
    }
}
