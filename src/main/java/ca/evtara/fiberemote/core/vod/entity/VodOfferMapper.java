/*
 * Converts VOD offers between JSON nodes and VodOfferImpl objects. toObject reads each field,
 * plain or through shared deserializers, then fills defaults, then rejects offers that still lack
 * required fields. fromObject writes the same fields back under the same keys, with enums written
 * as their getKey strings. List helpers apply these per element, and mapObject and objectToString
 * route the framework's calls into them.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.vod.serialization.PlayablePriceSerializer;
import ca.evtara.fiberemote.core.vod.serialization.VodOfferSubtypeDeserializer;
import ca.evtara.fiberemote.core.vod.serialization.VodOfferTypeDeserializer;
import ca.evtara.fiberemote.ticore.vod.serialization.ResolutionDeserializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodOfferMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodOffer>
{
    @Override
    public VodOffer mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Unwraps the root's object node and maps it with toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodOffer object)
    {
        // Serializes into a fresh node via fromObject and renders that node as text.
        return fromObject(object).toString();
    }

    /**
     * Stateless converters shared by every static call; the price one is used only when reading.
     */
    private static VodOfferTypeDeserializer vodOfferTypeDeserializer = new VodOfferTypeDeserializer();
    private static ResolutionDeserializer resolutionDeserializer = new ResolutionDeserializer();
    private static VodOfferSubtypeDeserializer vodOfferSubtypeDeserializer = new VodOfferSubtypeDeserializer();
    private static PlayablePriceSerializer playablePriceSerializer = new PlayablePriceSerializer();

    public static VodOffer toObject(SCRATCHJsonNode jsonNode)
    {
        // A missing node maps to null rather than to an offer that would fail validation.
        if (jsonNode == null) { return null; }

        VodOfferImpl modelObjectVodOffer = new VodOfferImpl();

        modelObjectVodOffer.setOfferId(jsonNode.getNullableString("offerId"));
        modelObjectVodOffer.setOfferType(vodOfferTypeDeserializer.deserialize(jsonNode, "offerType"));
        // The window instants and the pre-order date are read directly from the node, with no
        // custom deserializer.
        modelObjectVodOffer.setAvailabilityWindowStart(jsonNode.getInstant("availabilityWindowStart"));
        modelObjectVodOffer.setAvailabilityWindowEnd(jsonNode.getInstant("availabilityWindowEnd"));
        // The JSON key is "offerPrice", not "priceInCents", and the value goes through the price
        // serializer.
        modelObjectVodOffer.setPriceInCents(playablePriceSerializer.deserialize(jsonNode, "offerPrice"));
        // A missing rental period becomes null, and validateNonnull below then rejects the offer.
        modelObjectVodOffer.setRentalPeriodInMinutes(jsonNode.getNullableInt("rentalPeriodInMinutes"));
        modelObjectVodOffer.setResolution(resolutionDeserializer.deserialize(jsonNode, "resolution"));
        modelObjectVodOffer.setOfferSubtype(vodOfferSubtypeDeserializer.deserialize(jsonNode, "offerSubtype"));
        modelObjectVodOffer.setPreorderReleaseDate(jsonNode.getInstant("preorderReleaseDate"));

        // Must run before validateNonnull. Otherwise a JSON object without offerPrice, resolution
        // or offerSubtype would throw, instead of getting 0, the "HD" spec or "NONE".
        modelObjectVodOffer.applyDefaults();

        // Throws SCRATCHModelNullFieldException if id, type, either window bound or rental period
        // is absent.
        modelObjectVodOffer.validateNonnull();

        return modelObjectVodOffer;
    }

    public static List<VodOffer> toList(SCRATCHJsonArray jsonArrayObject)
    {
        if (jsonArrayObject == null) { return null; }

        // One invalid element throws out of the loop, so the caller gets no partial list.
        List<VodOffer> vodOfferList = new ArrayList<VodOffer>();

        for (int i = 0; i < jsonArrayObject.size(); i++)
        {
            SCRATCHJsonNode vodOffer = jsonArrayObject.getNode(i);
            vodOfferList.add(toObject(vodOffer));
        }

        // Read-only view of the mapped offers, kept in array order.
        return Collections.unmodifiableList(vodOfferList);
    }

    public static SCRATCHJsonNode fromObject(VodOffer vodOffer)
    {
        // Fills a new mutable node from the configured factory.
        SCRATCHMutableJsonNode vodOfferNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(vodOffer, vodOfferNode);
    }

    public static SCRATCHJsonNode fromObject(VodOffer vodOffer, SCRATCHMutableJsonNode vodOfferNode)
    {
        // The target node is checked before the offer, so a null node fails even when the offer is
        // null.
        Validate.notNull(vodOfferNode);

        if (vodOffer == null)
        {
            return null;
        }

        vodOfferNode.set("offerId", vodOffer.getOfferId());
        // Calls getKey directly, so offerType, resolution and offerSubtype must be non-null here.
        // Offers from toObject or build always have the latter two, and toObject also guarantees
        // offerType.
        vodOfferNode.set("offerType", vodOffer.getOfferType().getKey());
        vodOfferNode.set("availabilityWindowStart", vodOffer.getAvailabilityWindowStart());
        vodOfferNode.set("availabilityWindowEnd", vodOffer.getAvailabilityWindowEnd());
        // Written under "offerPrice" to match the read key, as the plain Integer rather than
        // through playablePriceSerializer.
        vodOfferNode.set("offerPrice", vodOffer.getPriceInCents());
        vodOfferNode.set("rentalPeriodInMinutes", vodOffer.getRentalPeriodInMinutes());
        vodOfferNode.set("resolution", vodOffer.getResolution().getKey());
        vodOfferNode.set("offerSubtype", vodOffer.getOfferSubtype().getKey());
        // May be null, since preorderReleaseDate is the one field neither defaulted nor validated.
        vodOfferNode.set("preorderReleaseDate", vodOffer.getPreorderReleaseDate());

        return vodOfferNode;
    }

    public static SCRATCHJsonArray fromList(List<VodOffer> vodOfferList)
    {
        // A null list gives null. Otherwise each offer becomes a fresh node, added in list order.
        if (vodOfferList == null) { return null; }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VodOffer modelObjectVodOffer : vodOfferList)
        {
            SCRATCHJsonNode vodOfferJsonNode = VodOfferMapper.fromObject(modelObjectVodOffer);
            jsonArray.add(vodOfferJsonNode);
        }

        return jsonArray;
    }
}
