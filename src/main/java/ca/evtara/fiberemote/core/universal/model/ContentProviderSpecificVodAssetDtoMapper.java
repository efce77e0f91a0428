/*
 * Converts content-provider VOD asset records between JSON nodes and
 * ContentProviderSpecificVodAssetDto objects in both directions. toObject reads each key from a
 * node into a fresh ContentProviderSpecificVodAssetDtoImpl and hands nested arrays and objects to
 * the matching mappers. It reads price and rights through shared static serializers, then applies
 * defaults and validation. fromObject writes the same keys back out, toList and fromList repeat
 * these per element, and the two instance overrides route the HTTP JSON mapper base class to the
 * static methods.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdMapper;
import ca.evtara.fiberemote.core.vod.entity.ReviewMapper;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryMapper;
import ca.evtara.fiberemote.core.vod.entity.VodMediaMapper;
import ca.evtara.fiberemote.core.vod.entity.VodOfferMapper;
import ca.evtara.fiberemote.core.vod.serialization.PlayablePriceSerializer;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentProviderSpecificVodAssetDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ContentProviderSpecificVodAssetDto> {

    /**
     * Unwraps the root node to its object and parses it with the static toObject, so a top-level
     * asset follows the same rules as nested ones.
     */
    @Override
    public ContentProviderSpecificVodAssetDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(ContentProviderSpecificVodAssetDto object) {
        // Serializes into a newly created mutable node and renders that node as text.
        return fromObject(object).toString();
    }

    /**
     * One serializer of each kind is held statically and shared by every toObject and fromObject
     * call, since all mapping methods are static.
     */
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static PlayablePriceSerializer playablePriceSerializer = new PlayablePriceSerializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    public static ContentProviderSpecificVodAssetDto toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        ContentProviderSpecificVodAssetDtoImpl result = new ContentProviderSpecificVodAssetDtoImpl();
        result.setAssetId(node.getNullableString("assetId"));
        result.setSeriesId(node.getNullableString("seriesId"));
        result.setPreviousEpisodeAssetId(node.getNullableString("previousEpisodeAssetId"));
        result.setNextEpisodeAssetId(node.getNullableString("nextEpisodeAssetId"));
        result.setProviderId(node.getNullableString("providerId"));
        result.setSubProviderId(node.getNullableString("subProviderId"));
        // The product type travels as a key string and is resolved by matching it against the
        // ProductType constants; fromObject writes it back through getKey, so the two directions
        // use the same key.
        result.setProductType(SCRATCHKeyTypeMapper.fromKey(node.getString("productType"), ProductType.values(), null));
        result.setProvider(node.getNullableString("provider"));
        result.setIsFavoritable(node.getBoolean("favoritable"));
        // Price is not a plain key read: the serializer extracts it from the node under the price
        // key and its result becomes priceInCents.
        result.setPriceInCents(playablePriceSerializer.deserialize(node, "price"));
        result.setMedias(VodMediaMapper.toList(node.getArray("medias")));
        result.setOffers(VodOfferMapper.toList(node.getArray("offers")));
        result.setExternalPlatformAssetId(node.getNullableString("externalPlatformAssetId"));
        result.setRentalPeriod(node.getInt("rentalPeriod"));
        result.setReviewSummary(ReviewSummaryMapper.toObject(node.getNode("reviewSummary")));
        result.setReviews(ReviewMapper.toList(node.getArray("reviews")));
        result.setExternalAppIds(ExternalAppIdMapper.toList(node.getArray("externalAppIds")));
        result.setTrailer(VodAssetTrailerDtoMapper.toObject(node.getNode("trailer")));
        result.setVodRelationships(VodRelationshipsDtoMapper.toObject(node.getNode("vodRelationships")));
        result.setPurchaseType(SCRATCHKeyTypeMapper.fromKey(node.getString("purchaseType"), PurchaseType.values(), null));
        result.setMdsId(node.getNullableString("mdsId"));
        result.setRights(rightsDeserializer.deserialize(node, "rights"));
        // Defaults are applied before validation, so validateNonnull checks the filled-in object
        // rather than the raw JSON values, and its return value is what the caller receives.
        result.applyDefaults();
        return result.validateNonnull();
    }

    /**
     * Parses each element with toObject in order and returns an unmodifiable list; a null array
     * gives null, while an empty array gives an empty list.
     */
    public static List<ContentProviderSpecificVodAssetDto> toList(SCRATCHJsonArray nodeArray) {
        if (nodeArray == null) {
            return null;
        }
        List<ContentProviderSpecificVodAssetDto> result = new ArrayList<ContentProviderSpecificVodAssetDto>();
        for (int i = 0; i < nodeArray.size(); i++) {
            result.add(toObject(nodeArray.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ContentProviderSpecificVodAssetDto object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }
    /**
     * Fills the supplied node and returns that same node, so callers can serialize into a node
     * they already hold. The node is checked before the object, so a null node fails even when the
     * object is null.
     */
    public static SCRATCHJsonNode fromObject(ContentProviderSpecificVodAssetDto object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("assetId", object.getAssetId());
        node.set("seriesId", object.getSeriesId());
        node.set("previousEpisodeAssetId", object.getPreviousEpisodeAssetId());
        node.set("nextEpisodeAssetId", object.getNextEpisodeAssetId());
        node.set("providerId", object.getProviderId());
        node.set("subProviderId", object.getSubProviderId());
        // getKey is called directly on productType here and on purchaseType below, so both must be
        // non-null before serializing.
        node.set("productType", object.getProductType().getKey());
        node.set("provider", object.getProvider());
        node.set("favoritable", object.isFavoritable());
        // Price and rights go through their serializers, which write into this node themselves
        // instead of returning a value for set.
        playablePriceSerializer.serialize(node, "price", object.getPriceInCents());
        node.set("medias", VodMediaMapper.fromList(object.getMedias()));
        node.set("offers", VodOfferMapper.fromList(object.getOffers()));
        node.set("externalPlatformAssetId", object.getExternalPlatformAssetId());
        node.set("rentalPeriod", object.getRentalPeriod());
        node.set("reviewSummary", ReviewSummaryMapper.fromObject(object.getReviewSummary()));
        node.set("reviews", ReviewMapper.fromList(object.getReviews()));
        node.set("externalAppIds", ExternalAppIdMapper.fromList(object.getExternalAppIds()));
        node.set("trailer", VodAssetTrailerDtoMapper.fromObject(object.getTrailer()));
        node.set("vodRelationships", VodRelationshipsDtoMapper.fromObject(object.getVodRelationships()));
        node.set("purchaseType", object.getPurchaseType().getKey());
        node.set("mdsId", object.getMdsId());
        rightsSerializer.serialize(node, "rights", object.getRights());
        return node;
    }

    /**
     * Serializes each element into its own fresh node in list order; a null list gives null, and
     * for a null element fromObject returns null, which is added as is.
     */
    public static SCRATCHJsonArray fromList(List<ContentProviderSpecificVodAssetDto> array) {
        if (array == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ContentProviderSpecificVodAssetDto object : array) {
            result.add(fromObject(object));
        }
        return result;
    }

}
