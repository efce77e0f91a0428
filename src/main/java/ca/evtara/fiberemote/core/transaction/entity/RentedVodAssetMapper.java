/*
 * Converts rented VOD assets between a JSON tree and RentedVodAssetImpl objects, in both
 * directions. toObject reads each key into a new RentedVodAssetImpl and hands nested structures to
 * other mappers and to shared serializer instances. It then applies defaults and validates the
 * result. fromObject writes the same keys back into a mutable node, and toList and fromList repeat
 * this for each element. The instance methods and the nested ListMapper expose both directions to
 * the HTTP JSON mapping layer, parsing from the root's object or array and rendering results as
 * strings; keys written by fromObject must match those read by toObject for a round trip to
 * restore the asset.
 */
package ca.evtara.fiberemote.core.transaction.entity;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonMapper;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdMapper;
import ca.evtara.fiberemote.core.vod.entity.PersistedTrailerMapper;
import ca.evtara.fiberemote.core.vod.entity.ReviewMapper;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryMapper;
import ca.evtara.fiberemote.core.vod.entity.VodMediaMapper;
import ca.evtara.fiberemote.core.vod.entity.VodOfferMapper;
import ca.evtara.fiberemote.core.vod.serialization.PlayablePriceSerializer;
import ca.evtara.fiberemote.core.vod.serialization.ShowTypeSerializer;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;
import ca.evtara.fiberemote.ticore.vod.serialization.ResolutionSetDeserializer;
import ca.evtara.fiberemote.ticore.vod.serialization.ResolutionSetSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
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

/**
 * Instances only adapt the single-asset case to the mapping layer; the conversion itself lives in
 * static methods that need no instance.
 */
public class RentedVodAssetMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RentedVodAsset> {
    @Override
    public RentedVodAsset mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root is expected to hold a JSON object, which is passed to toObject; if getObject
        // yields null, toObject returns null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RentedVodAsset object) {
        // Serializes into a fresh node through fromObject and renders that node with its toString.
        return fromObject(object).toString();
    }


    /**
     * These helpers are static and shared by every call to the static methods, which use them for
     * the fields with custom encodings: resolutions, show type, price, artworks (read side) and
     * rights.
     */
    private static ResolutionSetDeserializer resolutionSetDeserializer = new ResolutionSetDeserializer();
    private static ShowTypeSerializer showTypeSerializer = new ShowTypeSerializer();
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static ResolutionSetSerializer resolutionSetSerializer = new ResolutionSetSerializer();
    private static PlayablePriceSerializer playablePriceSerializer = new PlayablePriceSerializer();
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * Builds the asset field by field from the node; a null node yields null rather than an empty
     * asset.
     */
    public static RentedVodAsset toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RentedVodAssetImpl instance = new RentedVodAssetImpl();
        // Playable type is matched by enum constant name through SCRATCHEnumUtils, mirroring the
        // name() written by fromObject, while the other enums below go through their keys.
        instance.setPlayableType(SCRATCHEnumUtils.getEnum(PlayableType.values(), node.getString("playableType")));
        // Most keys use the nullable reads; seasonNumber, episodeNumber and channelNumber use
        // plain getInt instead.
        instance.setAssetId(node.getNullableString("assetId"));
        // Several JSON keys differ from property names: rentalStartUtc and rentalEndUtc feed the
        // rental dates, and further down recommendedPositionInSeconds becomes the bookmark
        // position and recommendedUtc the last-updated instant.
        instance.setRentalStartDate(node.getInstant("rentalStartUtc"));
        instance.setRentalEndDate(node.getInstant("rentalEndUtc"));
        instance.setResolutions(resolutionSetDeserializer.deserialize(node, "resolutions"));
        instance.setSeasonNumber(node.getInt("seasonNumber"));
        instance.setEpisodeNumber(node.getInt("episodeNumber"));
        instance.setNextEpisodeAssetId(node.getNullableString("nextEpisodeAssetId"));
        instance.setPreviousEpisodeAssetId(node.getNullableString("previousEpisodeAssetId"));
        // The price key is decoded by the shared price serializer, and the result is stored as the
        // price in cents.
        instance.setPriceInCents(playablePriceSerializer.deserialize(node, "price"));
        instance.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("genres")));
        instance.setDescription(node.getNullableString("description"));
        instance.setRatingIdentifier(node.getNullableString("rating"));
        instance.setDurationInSeconds(node.getNullableInt("duration"));
        instance.setIsHd(node.getBoolean("hd"));
        // Nested arrays and objects are handed as raw nodes to their own mappers, whose toList and
        // toObject build the offers, media, reviews and review summary.
        instance.setOffers(VodOfferMapper.toList(node.getArray("offers")));
        instance.setMedias(VodMediaMapper.toList(node.getArray("media")));
        instance.setReviewSummary(ReviewSummaryMapper.toObject(node.getNode("reviewSummary")));
        instance.setReviews(ReviewMapper.toList(node.getArray("reviews")));
        instance.setProductionYear(node.getNullableString("productionYear"));
        instance.setRentalPeriodInMinutes(node.getNullableInt("rentalPeriod"));
        instance.setSeriesId(node.getNullableString("seriesId"));
        instance.setCastOrCrew(PersistedPersonMapper.toList(node.getArray("castAndCrew")));
        instance.setFormattedEpisode(node.getNullableString("formattedEpisode"));
        instance.setFormattedEpisodeShort(node.getNullableString("formattedEpisodeShort"));
        instance.setBookmarkPositionInSeconds(node.getNullableInt("recommendedPositionInSeconds"));
        instance.setLastUpdatedAt(node.getInstant("recommendedUtc"));
        instance.setLanguage(node.getNullableString("language"));
        instance.setSeriesRootId(UniversalAssetIdMapper.toObject(node.getNode("seriesRootId")));
        // Key-typed enums are resolved by SCRATCHKeyTypeMapper.fromKey against the enum's values,
        // with null as the last argument; fromObject writes them back with getKey.
        instance.setPurchaseType(SCRATCHKeyTypeMapper.fromKey(node.getString("purchaseType"), PurchaseType.values(), null));
        instance.setIsAdult(node.getBoolean("isAdult"));
        instance.setTrailer(PersistedTrailerMapper.toObject(node.getNode("trailer")));
        instance.setProvider(node.getNullableString("provider"));
        instance.setMdsId(node.getNullableString("mdsId"));
        // The title key is read twice, here into the episode title and again below into the asset
        // name, so both properties start from the same string.
        instance.setEpisodeTitle(node.getNullableString("title"));
        instance.setSeriesName(node.getNullableString("seriesName"));
        instance.setArtworks(artworksDeserializer.deserialize(node, "artworks"));
        instance.setIsNew(node.getBoolean("new"));
        instance.setShowType(showTypeSerializer.deserialize(node, "showType"));
        instance.setProgramId(UniversalAssetIdMapper.toObject(node.getNode("programId")));
        instance.setRootId(UniversalAssetIdMapper.toObject(node.getNode("rootId")));
        instance.setProviderId(node.getNullableString("providerId"));
        instance.setSubProviderId(node.getNullableString("subProviderId"));
        instance.setProductType(SCRATCHKeyTypeMapper.fromKey(node.getString("productType"), ProductType.values(), null));
        instance.setExternalAppIds(ExternalAppIdMapper.toList(node.getArray("externalAppIds")));
        instance.setRights(rightsDeserializer.deserialize(node, "rights"));
        instance.setServiceAccessId(node.getNullableString("serviceAccessId"));
        instance.setAssetName(node.getNullableString("title"));
        instance.setPlaybackSessionType(SCRATCHKeyTypeMapper.fromKey(node.getString("playbackSessionType"), PlaybackSessionType.values(), null));
        instance.setProductTypeForAnalytics(SCRATCHKeyTypeMapper.fromKey(node.getString("productTypeForAnalytics"), ProductTypeForAnalytics.values(), null));
        instance.setProgrammingId(node.getNullableString("programmingId"));
        instance.setChannelIdForAnalytics(node.getNullableString("channelIdForAnalytics"));
        instance.setProviderNameForAnalytics(node.getNullableString("providerNameForAnalytics"));
        instance.setChannelNumber(node.getInt("channelNumber"));
        instance.setResolution(SCRATCHKeyTypeMapper.fromKey(node.getString("resolution"), Resolution.values(), null));
        // applyDefaults runs before validateNonnull, so the non-null check sees any values that
        // the defaults fill in; the validated instance is what gets returned.
        instance.applyDefaults();
        return instance.validateNonnull();
    }

    /**
     * Maps each element with toObject; a null array yields null, not an empty list, and the result
     * is wrapped as unmodifiable so callers cannot add or remove assets.
     */
    public static List<RentedVodAsset> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<RentedVodAsset> result = new ArrayList<RentedVodAsset>();

        for (int i = 0; i < node.size(); i++) {
            // If getNode returns null, toObject yields null, and the list still keeps an entry for
            // that slot, so sizes match one to one.
            result.add(toObject(node.getNode(i)));
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Overload that writes into a new mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(RentedVodAsset instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes every field of the asset into the supplied node and returns that same node, so a
     * caller can fill a node it already holds.
     */
    public static SCRATCHJsonNode fromObject(RentedVodAsset instance, SCRATCHMutableJsonNode node) {
        // The node is checked before the instance, so a null node is rejected even when there is
        // nothing to write; a null instance returns null, not the untouched node.
        Validate.notNull(node);
        if (instance == null) {
            return null;
        }
        // Keys here mirror those read in toObject; renaming a key on only one side breaks the
        // round trip for that field.
        node.set("playableType", instance.getPlayableType().name());
        node.set("assetId", instance.getAssetId());
        node.set("rentalStartUtc", instance.getRentalStartDate());
        node.set("rentalEndUtc", instance.getRentalEndDate());
        resolutionSetSerializer.serialize(node, "resolutions", instance.getResolutions());
        node.set("seasonNumber", instance.getSeasonNumber());
        node.set("episodeNumber", instance.getEpisodeNumber());
        node.set("nextEpisodeAssetId", instance.getNextEpisodeAssetId());
        node.set("previousEpisodeAssetId", instance.getPreviousEpisodeAssetId());
        playablePriceSerializer.serialize(node, "price", instance.getPriceInCents());
        node.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(instance.getGenres()));
        node.set("description", instance.getDescription());
        node.set("rating", instance.getRatingIdentifier());
        node.set("duration", instance.getDurationInSeconds());
        node.set("hd", instance.isHd());
        node.set("offers", VodOfferMapper.fromList(instance.getOffers()));
        node.set("media", VodMediaMapper.fromList(instance.getMedias()));
        node.set("reviewSummary", ReviewSummaryMapper.fromObject(instance.getReviewSummary()));
        node.set("reviews", ReviewMapper.fromList(instance.getReviews()));
        node.set("productionYear", instance.getProductionYear());
        node.set("rentalPeriod", instance.getRentalPeriodInMinutes());
        node.set("seriesId", instance.getSeriesId());
        node.set("castAndCrew", PersistedPersonMapper.fromList(instance.getCastOrCrew()));
        node.set("formattedEpisode", instance.getFormattedEpisode());
        node.set("formattedEpisodeShort", instance.getFormattedEpisodeShort());
        node.set("recommendedPositionInSeconds", instance.getBookmarkPositionInSeconds());
        node.set("recommendedUtc", instance.getLastUpdatedAt());
        node.set("language", instance.getLanguage());
        node.set("seriesRootId", UniversalAssetIdMapper.fromObject(instance.getSeriesRootId()));
        // Purchase type and product type are guarded, so a null enum writes a null value instead
        // of calling getKey.
        node.set("purchaseType", instance.getPurchaseType() != null ? instance.getPurchaseType().getKey() : null);
        node.set("isAdult", instance.isAdult());
        node.set("trailer", PersistedTrailerMapper.fromObject(instance.getTrailer()));
        node.set("provider", instance.getProvider());
        node.set("mdsId", instance.getMdsId());
        node.set("title", instance.getEpisodeTitle());
        node.set("seriesName", instance.getSeriesName());
        node.set("artworks", ArtworkMapper.fromList(instance.getArtworks()));
        node.set("new", instance.isNew());
        showTypeSerializer.serialize(node, "showType", instance.getShowType());
        node.set("programId", UniversalAssetIdMapper.fromObject(instance.getProgramId()));
        node.set("rootId", UniversalAssetIdMapper.fromObject(instance.getRootId()));
        node.set("providerId", instance.getProviderId());
        node.set("subProviderId", instance.getSubProviderId());
        node.set("productType", instance.getProductType() != null ? instance.getProductType().getKey() : null);
        node.set("externalAppIds", ExternalAppIdMapper.fromList(instance.getExternalAppIds()));
        rightsSerializer.serialize(node, "rights", instance.getRights());
        node.set("serviceAccessId", instance.getServiceAccessId());
        node.set("title", instance.getAssetName());
        node.set("playbackSessionType", instance.getPlaybackSessionType().getKey());
        node.set("productTypeForAnalytics", instance.getProductTypeForAnalytics().getKey());
        node.set("programmingId", instance.getProgrammingId());
        node.set("channelIdForAnalytics", instance.getChannelIdForAnalytics());
        node.set("providerNameForAnalytics", instance.getProviderNameForAnalytics());
        node.set("channelNumber", instance.getChannelNumber());
        node.set("resolution", instance.getResolution().getKey());
        return node;
    }

    /**
     * Serializes each asset into its own new node through fromObject and collects them in a new
     * mutable array; a null list yields null.
     */
    public static SCRATCHJsonArray fromList(List<RentedVodAsset> instance) {
        if (instance == null) {
            return null;
        }

        SCRATCHMutableJsonArray node = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (RentedVodAsset object : instance) {
            node.add(fromObject(object));
        }

        return node;
    }

    /**
     * Adapter for JSON whose root is an array of rented assets, reusing toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<RentedVodAsset>> {
        @Override
        public String objectToString(List<RentedVodAsset> instance) {
            // Renders the array that fromList builds from the list.
            return fromList(instance).toString();
        }

        @Override
        public List<RentedVodAsset> mapObject(SCRATCHJsonRootNode node) {
            // Takes the root's array and maps it with toList, so a null array gives a null list.
            return toList(node.getArray());
        }

    }
}
