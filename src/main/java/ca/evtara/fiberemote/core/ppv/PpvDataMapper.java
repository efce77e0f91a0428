/*
 * Converts pay-per-view data between JSON and PpvData. Reading builds a PpvDataImpl from the
 * eventId, price and two purchase-window instant fields. Writing puts the same four keys on a
 * mutable node. The event key and price go through dedicated serializers, so their JSON form is
 * whatever those classes define, while the instants are read and set directly.
 */
package ca.evtara.fiberemote.core.ppv;

import ca.evtara.fiberemote.core.vod.serialization.PlayablePriceSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PpvDataMapper
extends SCRATCHHttpJsonBidirectionalMapperImpl<PpvData> {
    @Override
    public PpvData mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PpvData object) {
        return fromObject(object).toString();
    }

    /**
     * Static, so one instance of each serializer is shared by every call in both directions.
     */
    private static PpvEventIdAsEventKeySerialization eventIdAsEventKeySerialization = new PpvEventIdAsEventKeySerialization();
    private static PlayablePriceSerializer playablePriceSerializer = new PlayablePriceSerializer();

    public static PpvData toObject(SCRATCHJsonNode node) {
        // A missing node yields null rather than an object with empty fields.
        if (node == null) {
            return null;
        }
        PpvDataImpl object = new PpvDataImpl();
        object.setEventKey(eventIdAsEventKeySerialization.deserialize(node, "eventId"));
        object.setPriceInCents(playablePriceSerializer.deserialize(node, "price"));
        object.setPurchaseWindowStartTime(node.getInstant("purchaseWindowStartTime"));
        object.setPurchaseWindowEndTime(node.getInstant("purchaseWindowEndTime"));
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(PpvData object) {
        // Starts from a fresh mutable node made by the configured JSON factory.
        return PpvDataMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PpvData object, SCRATCHMutableJsonNode node) {
        // The node is validated before the object is checked, so a null node is rejected even when
        // the object is null. A null object then returns null, not the empty node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        eventIdAsEventKeySerialization.serialize(node, "eventId", object.eventKey());
        playablePriceSerializer.serialize(node, "price", object.priceInCents());
        node.set("purchaseWindowStartTime", object.purchaseWindowStartTime());
        node.set("purchaseWindowEndTime", object.purchaseWindowEndTime());
        return node;
    }
}
