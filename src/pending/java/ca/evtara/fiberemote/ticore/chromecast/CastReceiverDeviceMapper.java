package ca.evtara.fiberemote.ticore.chromecast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastReceiverDeviceMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice> {

    /**
     * Allocates a new mutable node on each call.
     */
    public static SCRATCHJsonNode fromObject(ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice castReceiverDevice) {
        return fromObject(castReceiverDevice, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * A null device returns null after the node check. Keys are the property names without "get",
     * written in interface order.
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
