/*
 * Converts NetflixPADIBody to and from JSON under the single "esn" key. Reading builds a
 * NetflixPADIBodyImpl, applies defaults and then validates. A body with no esn therefore fails
 * only if the default provider yields null.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixPADIBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixPADIBody>{

    public NetflixPADIBodyMapper() {
        super();
    }

    public NetflixPADIBody mapObject(SCRATCHJsonRootNode jsonNode) {
        return toObject(jsonNode.getObject());
    }

    public String objectToString(NetflixPADIBody object) {
        return fromObject(object).toString();
    }

    /**
     * A null node maps to null, which lets a missing nested body pass through.
     */
    public static NetflixPADIBody toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        NetflixPADIBodyImpl netflixPADIBodyImpl = new NetflixPADIBodyImpl();
        netflixPADIBodyImpl.setEsn(jsonNode.getNullableString("esn"));

        netflixPADIBodyImpl.applyDefaults();

        return netflixPADIBodyImpl.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(NetflixPADIBody netflixPADIBody) {
        return fromObject(netflixPADIBody, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node must be non-null; a null body returns null without touching it.
     */
    public static SCRATCHJsonNode fromObject(NetflixPADIBody netflixPADIBody, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (netflixPADIBody == null) {
            return null;
        }

        jsonNode.set("esn", netflixPADIBody.esn());
        return jsonNode;
    }
}
