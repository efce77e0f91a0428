/*
 * Converts purchase offers between the JSON node model and OnScreenPurchaseOfferImpl, both singly
 * and as lists. A single offer reads its id, its channel and VOD provider id string arrays and its
 * artwork list, then goes through applyDefaults and validateNonnull; writing emits the same four
 * keys. The nested ListMapper applies the list conversions to a JSON document whose root is an
 * array.
 */
package ca.evtara.fiberemote.core.osp.models;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnScreenPurchaseOfferMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnScreenPurchaseOffer> {
    @Override
    public OnScreenPurchaseOffer mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(OnScreenPurchaseOffer object) {
        return fromObject(object).toString();
    }


    public static OnScreenPurchaseOffer toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) return null;
        OnScreenPurchaseOfferImpl impl = new OnScreenPurchaseOfferImpl();

        impl.setOfferId(jsonNode.getNullableString("offerId"));
        // String arrays go through the generic converter, while artworks use their own mapper,
        // mirroring fromObject below.
        impl.setChannels(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("channels")));
        impl.setVodProviderIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("vodProviderIds")));
        impl.setOfferArtworks(OnScreenPurchaseOfferArtworkMapper.toList(jsonNode.getArray("offerArtworks")));

        // Defaults are applied before validation, so missing fields can be filled instead of
        // rejected.
        impl.applyDefaults();
        return impl.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOffer object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(OnScreenPurchaseOffer object, SCRATCHMutableJsonNode jsonNode) {
        // A null target node fails even for a null object, and a null object returns null.
        Validate.notNull(jsonNode);

        if (object == null) return null;

        jsonNode.set("offerId", object.offerId());
        jsonNode.set("channels", SCRATCHJsonMapperImpl.stringListToJsonArray(object.channels()));
        jsonNode.set("vodProviderIds", SCRATCHJsonMapperImpl.stringListToJsonArray(object.vodProviderIds()));
        jsonNode.set("offerArtworks", OnScreenPurchaseOfferArtworkMapper.fromList(object.offerArtworks()));

        return jsonNode;
    }

    /**
     * Keeps order and size: element i of the array becomes element i of the list, and null nodes
     * become null entries. The result is unmodifiable, so callers that add or remove offers must
     * copy it; a null array returns null, not an empty list.
     */
    public static List<OnScreenPurchaseOffer> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) return null;
        List<OnScreenPurchaseOffer> list = new ArrayList<OnScreenPurchaseOffer>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonArray fromList(List<OnScreenPurchaseOffer> list) {
        if (list == null) return null;
        // Each element is serialized into its own fresh node by the one-argument fromObject, so
        // entries never share a node.
        SCRATCHMutableJsonArray ja = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (OnScreenPurchaseOffer object : list) {
            ja.add(fromObject(object));
        }
        return ja;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<OnScreenPurchaseOffer>> {

        @Override
        public List<OnScreenPurchaseOffer> mapObject(SCRATCHJsonRootNode rootNode) {
            // Reads the root as an array, unlike the outer mapObject, which reads it as an object.
            return OnScreenPurchaseOfferMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<OnScreenPurchaseOffer> object) {
            return OnScreenPurchaseOfferMapper.fromList(object).toString();
        }
    }
}
