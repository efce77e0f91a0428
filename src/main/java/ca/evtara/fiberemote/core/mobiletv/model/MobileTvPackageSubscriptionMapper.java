/*
 * Converts a mobile TV package subscription between JSON and MobileTvPackageSubscriptionImpl, with
 * mapObject and objectToString delegating to the static toObject and fromObject. The JSON keys
 * differ from the Java names: timeUsed, timeAllotment and tbrState stand for the two seconds
 * fields and the state, while billingDate and overageRateInCents match.
 */
package ca.evtara.fiberemote.core.mobiletv.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class MobileTvPackageSubscriptionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<MobileTvPackageSubscription> {

    @Override
    public MobileTvPackageSubscription mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }
    
    @Override
    public String objectToString(MobileTvPackageSubscription instance) {
        return fromObject(instance).toString();
    }
    
    public static MobileTvPackageSubscription toObject(SCRATCHJsonNode node) {
        if(node == null) { return null; }
        MobileTvPackageSubscriptionImpl instance = new MobileTvPackageSubscriptionImpl();
        instance.setTimeUsedInSeconds(node.getLong("timeUsed"));
        instance.setTimeAllotmentInSeconds(node.getLong("timeAllotment"));
        instance.setBillingDate(node.getInstant("billingDate"));
        // The state is read from its key string. Because getKey returns name(), the JSON written
        // by fromObject holds the constant name, such as "ACTIVE".
        instance.setState(SCRATCHKeyTypeMapper.fromKey(node.getString("tbrState"), MobileTvPackageState.values(), null));
        instance.setOverageRateInCents(node.getLong("overageRateInCents"));
        return instance.applyDefaults();
    }
    
    public static SCRATCHJsonNode fromObject(MobileTvPackageSubscription instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    
    public static SCRATCHJsonNode fromObject(MobileTvPackageSubscription instance, SCRATCHMutableJsonNode node) {
        // The node is checked before the instance, so a null instance returns null only after a
        // non-null node passes, and that node is left untouched.
        Validate.notNull(node);
        if(instance == null) { return null; }
        node.set("timeUsed", instance.getTimeUsedInSeconds());
        node.set("timeAllotment", instance.getTimeAllotmentInSeconds());
        // The billing date is stored as the instant object itself, the counterpart of getInstant
        // on read.
        node.set("billingDate", instance.getBillingDate());
        node.set("tbrState", instance.getState() != null ? instance.getState().getKey() : null);
        node.set("overageRateInCents", instance.getOverageRateInCents());
        return node;
    }
    
}
