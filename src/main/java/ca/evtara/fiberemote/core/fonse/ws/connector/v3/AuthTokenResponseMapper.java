/*
 * Maps a JSON HTTP response to one string, the authToken field of the root object, or null when
 * there is no root object.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v3;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

public class AuthTokenResponseMapper extends SCRATCHHttpJsonResponseMapperImpl<String> {
    @Override
    public String mapObject(SCRATCHJsonRootNode jsonRootNode) {
        SCRATCHJsonNode jsonNode = jsonRootNode.getObject();
        // With no root object there is nothing to read, so null is returned instead of a token.
        if (jsonNode == null) {
            return null;
        }
        return jsonNode.getString("authToken");
    }
}
