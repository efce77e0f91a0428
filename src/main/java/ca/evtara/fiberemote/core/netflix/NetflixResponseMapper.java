/*
 * Converts NetflixResponse to and from JSON using the keys "canRefreshAt", "expireAt" and
 * "netflixData", with the data part delegated to NetflixDataMapper. Reading fills a
 * NetflixResponseImpl, applies defaults for missing timestamps and then validates. An absent
 * timestamp therefore takes the provider's value for the -1 option and fails only if that value is
 * null. Writing copies the three values back under the same keys.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NetflixResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<NetflixResponse>{

    @Override
    public NetflixResponse mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(NetflixResponse object) {
        return fromObject(object).toString();
    }

    public NetflixResponseMapper() {
        super();
    }

    /**
     * A null node returns null instead of a defaulted response, so callers can tell a missing body
     * apart from one with -1 timestamps.
     */
    public static NetflixResponse toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }

        NetflixResponseImpl netflixResponseImpl = new NetflixResponseImpl();
        netflixResponseImpl.setCanRefreshAt(jsonNode.getNullableLong("canRefreshAt"));
        netflixResponseImpl.setExpireAt(jsonNode.getNullableLong("expireAt"));
        // netflixData is stored as NetflixDataMapper returns it, null included, because validation
        // ignores this field.
        netflixResponseImpl.setNetflixData(NetflixDataMapper.toObject(jsonNode.getNode("netflixData")));

        netflixResponseImpl.applyDefaults();

        return netflixResponseImpl.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(NetflixResponse netflixResponse) {
        return fromObject(netflixResponse, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node must be non-null; a null response returns null without writing anything.
     */
    public static SCRATCHJsonNode fromObject(NetflixResponse netflixResponse, SCRATCHMutableJsonNode jsonNode) {
        Validate.notNull(jsonNode);
        if (netflixResponse == null) {
            return null;
        }

        jsonNode.set("canRefreshAt", netflixResponse.getCanRefreshAt());
        jsonNode.set("expireAt", netflixResponse.getExpireAt());
        jsonNode.set("netflixData", NetflixDataMapper.fromObject(netflixResponse.netflixData()));
        return jsonNode;
    }
}
