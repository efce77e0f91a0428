/*
 * Converts NetflixPADIToken to and from JSON, with the token stored under the "padiToken" key
 * rather than one named after the getter. Reading builds a NetflixPADITokenImpl, applies defaults
 * and returns the result of validateNonnull. Writing sets only that one key.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixPADITokenMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixPADIToken>{

    public NetflixPADITokenMapper() {
        super();
    }

    public NetflixPADIToken mapObject(SCRATCHJsonRootNode jsonNode) {
        return toObject(jsonNode.getObject());
    }

    public String objectToString(NetflixPADIToken object) {
        return fromObject(object).toString();
    }

    public static NetflixPADIToken toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        NetflixPADITokenImpl netflixPADITokenImpl = new NetflixPADITokenImpl();
        // Reading and writing must both use "padiToken" for a token to survive a round trip
        // through this mapper.
        netflixPADITokenImpl.setToken(jsonNode.getNullableString("padiToken"));

        netflixPADITokenImpl.applyDefaults();

        return netflixPADITokenImpl.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(NetflixPADIToken netflixPADIToken) {
        return fromObject(netflixPADIToken, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node must be non-null; a null token returns null without writing.
     */
    public static SCRATCHJsonNode fromObject(NetflixPADIToken netflixPADIToken, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (netflixPADIToken == null) {
            return null;
        }

        jsonNode.set("padiToken", netflixPADIToken.getToken());
        return jsonNode;
    }
}
