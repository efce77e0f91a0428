/*
 * Converts the subscription body between JSON and MobileTvPackageSubscriptionBodyImpl. Reading
 * goes from mapObject to toObject, which fills deviceType from the "deviceType" key string.
 * Writing goes from objectToString to fromObject, which stores the device type's getKey() under
 * that same name, or null.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class MobileTvPackageSubscriptionBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MobileTvPackageSubscriptionBody> {

    @Override
    public MobileTvPackageSubscriptionBody mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }
    
    @Override
    public String objectToString(MobileTvPackageSubscriptionBody instance) {
        return fromObject(instance).toString();
    }
    
    public static MobileTvPackageSubscriptionBody toObject(SCRATCHJsonNode node) {
        if(node == null) { return null; }
        MobileTvPackageSubscriptionBodyImpl instance = new MobileTvPackageSubscriptionBodyImpl();
        instance.setDeviceType(SCRATCHKeyTypeMapper.fromKey(node.getString("deviceType"), MobileTvPackageDeviceType.values(), null));
        return instance.applyDefaults();
    }
    
    public static SCRATCHJsonNode fromObject(MobileTvPackageSubscriptionBody instance) {
        // Takes a fresh mutable node from the configured JSON factory, so each call writes into
        // its own node.
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(MobileTvPackageSubscriptionBody instance, SCRATCHMutableJsonNode node) {
        // The node is checked before the instance. A null instance with a valid node returns null
        // and leaves the node untouched.
        Validate.notNull(node);
        if(instance == null) { return null; }
        node.set("deviceType", instance.getDeviceType() != null ? instance.getDeviceType().getKey() : null);
        return node;
    }
    
}
