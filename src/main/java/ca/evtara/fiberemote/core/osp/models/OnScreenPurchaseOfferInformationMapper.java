/*
 * Converts offer information between the JSON node model and OnScreenPurchaseOfferInformationImpl
 * in both directions. mapObject and objectToString expose the static conversions through the
 * bidirectional mapper base class. Reading fills each field from its JSON key, then applies
 * defaults and validates; writing emits the same six keys.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class OnScreenPurchaseOfferInformationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnScreenPurchaseOfferInformation> {

    @Override
    public OnScreenPurchaseOfferInformation mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(OnScreenPurchaseOfferInformation object) {
        return fromObject(object).toString();
    }

    public static OnScreenPurchaseOfferInformation toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) return null;
        OnScreenPurchaseOfferInformationImpl impl = new OnScreenPurchaseOfferInformationImpl();

        impl.setName(jsonNode.getNullableString("name"));
        impl.setPrice(jsonNode.getNullableString("price"));
        impl.setPayments(jsonNode.getNullableInt("payments"));
        // Read with getBoolean rather than a nullable getter because the field is a primitive
        // boolean.
        impl.setSeasonal(jsonNode.getBoolean("seasonal"));
        impl.setDisclaimers(jsonNode.getNullableString("disclaimers"));
        impl.setIncludedChannels(OnScreenPurchaseChannelMapper.toList(jsonNode.getArray("includedChannels")));

        // Defaults must run before validation, so that an absent name, price, disclaimers or
        // channel list is filled before the null check.
        impl.applyDefaults();
        return impl.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOfferInformation object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOfferInformation object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the object, so a null node fails even when the object
        // is null; a null object yields null rather than the given node.
        Validate.notNull(jsonNode);

        if (object == null) return null;

        jsonNode.set("name", object.name());
        jsonNode.set("price", object.price());
        jsonNode.set("payments", object.payments());
        jsonNode.set("seasonal", object.seasonal());
        jsonNode.set("disclaimers", object.disclaimers());
        jsonNode.set("includedChannels", OnScreenPurchaseChannelMapper.fromList(object.includedChannels()));

        return jsonNode;
    }
}
