/*
 * Maps receiver devices to and from JSON with the keys deviceId, deviceVersion, friendlyName and
 * modelName. Reading, through mapObject and toObject, fills a new Impl through its setters.
 * Writing, through objectToString and fromObject, sets the four keys on a mutable node, either new
 * from the configured factory or supplied by the caller.
 */
package ca.evtara.fiberemote.ticore.chromecast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastReceiverDeviceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice> {

    @Override
    public ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice object) {
        // object must be non-null, since fromObject returns null for null and toString is then
        // called on that result.
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node; otherwise returns a fresh Impl passed through applyDefaults,
     * which leaves it unchanged.
     */
    public static ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl castReceiverDevice = new ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl();
        castReceiverDevice.setDeviceId(node.getNullableString("deviceId"));
        castReceiverDevice.setDeviceVersion(node.getNullableString("deviceVersion"));
        castReceiverDevice.setFriendlyName(node.getNullableString("friendlyName"));
        castReceiverDevice.setModelName(node.getNullableString("modelName"));
        return castReceiverDevice.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice castReceiverDevice) {
        return fromObject(castReceiverDevice, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * node is validated before the null-object check; the supplied node is modified in place and
     * returned.
     */
    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice castReceiverDevice, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (castReceiverDevice == null) {
            return null;
        }
        node.set("deviceId", castReceiverDevice.getDeviceId());
        node.set("deviceVersion", castReceiverDevice.getDeviceVersion());
        node.set("friendlyName", castReceiverDevice.getFriendlyName());
        node.set("modelName", castReceiverDevice.getModelName());
        return node;
    }
}
