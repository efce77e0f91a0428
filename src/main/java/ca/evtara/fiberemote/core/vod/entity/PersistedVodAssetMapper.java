/*
 * Converts a PersistedVodAsset, and lists of them, to and from JSON. toObject copies each key into
 * a new PersistedVodAssetImpl and hands nested values (offers, media, reviews, cast, trailer,
 * asset ids, rights, price, artworks, show type) to their own mappers or serializers. It then
 * applies defaults and validates the result. fromObject writes the same keys back out. The
 * instance methods and the nested ListMapper wrap these static methods so the framework can map a
 * whole JSON root. Key names in toObject and fromObject must stay paired for data to round-trip.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonMapper;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;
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

public class PersistedVodAssetMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PersistedVodAsset>
{
    @Override
    public PersistedVodAsset mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PersistedVodAsset object)
    {
        return fromObject(object).toString();
    }

    /**
     * Created once and shared by all static calls. Each one handles a key that needs more than a
     * plain get or set on the node.
     */
    private static ShowTypeSerializer showTypeSerializer = new ShowTypeSerializer();
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static PlayablePriceSerializer playablePriceSerializer = new PlayablePriceSerializer();
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * Returns null for a null node. Several JSON keys differ from the property names: "rating"
     * feeds ratingIdentifier, "duration" feeds durationInSeconds and "castAndCrew" feeds
     * castOrCrew. Renaming a key therefore means changing fromObject as well.
     */
    public static PersistedVodAsset toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        PersistedVodAssetImpl object = new PersistedVodAssetImpl();
        object.setSeasonNumber(node.getInt("seasonNumber"));
        object.setEpisodeNumber(node.getInt("episodeNumber"));
        object.setNextEpisodeAssetId(node.getNullableString("nextEpisodeAssetId"));
        object.setPreviousEpisodeAssetId(node.getNullableString("previousEpisodeAssetId"));
        // The price serializer turns the "price" key into a cent amount, and fromObject writes it
        // back with the same serializer.
        object.setPriceInCents(playablePriceSerializer.deserialize(node, "price"));
        object.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("genres")));
        object.setDescription(node.getNullableString("description"));
        object.setRatingIdentifier(node.getNullableString("rating"));
        object.setDurationInSeconds(node.getNullableInt("duration"));
        object.setIsHd(node.getBoolean("hd"));
        object.setOffers(VodOfferMapper.toList(node.getArray("offers")));
        // This asset uses the key "media", while PersistedTrailerMapper uses "medias" for the same
        // VodMediaMapper list.
        object.setMedias(VodMediaMapper.toList(node.getArray("media")));
        object.setReviewSummary(ReviewSummaryMapper.toObject(node.getNode("reviewSummary")));
        object.setReviews(ReviewMapper.toList(node.getArray("reviews")));
        object.setProductionYear(node.getNullableString("productionYear"));
        object.setRentalPeriodInMinutes(node.getNullableInt("rentalPeriod"));
        object.setSeriesId(node.getNullableString("seriesId"));
        object.setCastOrCrew(PersistedPersonMapper.toList(node.getArray("castAndCrew")));
        object.setFormattedEpisode(node.getNullableString("formattedEpisode"));
        object.setFormattedEpisodeShort(node.getNullableString("formattedEpisodeShort"));
        // The bookmark position and lastUpdatedAt are stored under "recommendedPositionInSeconds"
        // and "recommendedUtc".
        object.setBookmarkPositionInSeconds(node.getNullableInt("recommendedPositionInSeconds"));
        object.setLastUpdatedAt(node.getInstant("recommendedUtc"));
        object.setLanguage(node.getNullableString("language"));
        object.setSeriesRootId(UniversalAssetIdMapper.toObject(node.getNode("seriesRootId")));
        // Enum fields such as purchaseType are stored as the enum's key string and looked up
        // through SCRATCHKeyTypeMapper with null as the last argument. fromObject writes getKey()
        // back.
        object.setPurchaseType(SCRATCHKeyTypeMapper.fromKey(node.getString("purchaseType"), PurchaseType.values(), null));
        object.setIsAdult(node.getBoolean("isAdult"));
        object.setTrailer(PersistedTrailerMapper.toObject(node.getNode("trailer")));
        object.setProvider(node.getNullableString("provider"));
        object.setAssetId(node.getNullableString("assetId"));
        object.setMdsId(node.getNullableString("mdsId"));
        // The "title" key is read twice: here for the episode title and again below for the asset
        // name. Both properties therefore start from the value of the same key.
        object.setEpisodeTitle(node.getNullableString("title"));
        object.setSeriesName(node.getNullableString("seriesName"));
        object.setArtworks(artworksDeserializer.deserialize(node, "artworks"));
        object.setIsNew(node.getBoolean("new"));
        object.setShowType(showTypeSerializer.deserialize(node, "showType"));
        object.setProgramId(UniversalAssetIdMapper.toObject(node.getNode("programId")));
        object.setRootId(UniversalAssetIdMapper.toObject(node.getNode("rootId")));
        object.setProviderId(node.getNullableString("providerId"));
        object.setSubProviderId(node.getNullableString("subProviderId"));
        object.setProductType(SCRATCHKeyTypeMapper.fromKey(node.getString("productType"), ProductType.values(), null));
        object.setExternalAppIds(ExternalAppIdMapper.toList(node.getArray("externalAppIds")));
        object.setRights(rightsDeserializer.deserialize(node, "rights"));
        // playableType differs from the other enum fields. It is matched by enum constant name,
        // and fromObject writes name() rather than getKey().
        object.setPlayableType(SCRATCHEnumUtils.getEnum(PlayableType.values(), node.getString("playableType")));
        object.setServiceAccessId(node.getNullableString("serviceAccessId"));
        object.setAssetName(node.getNullableString("title"));
        object.setPlaybackSessionType(SCRATCHKeyTypeMapper.fromKey(node.getString("playbackSessionType"), PlaybackSessionType.values(), null));
        object.setProductTypeForAnalytics(SCRATCHKeyTypeMapper.fromKey(node.getString("productTypeForAnalytics"), ProductTypeForAnalytics.values(), null));
        object.setProgrammingId(node.getNullableString("programmingId"));
        object.setChannelIdForAnalytics(node.getNullableString("channelIdForAnalytics"));
        object.setProviderNameForAnalytics(node.getNullableString("providerNameForAnalytics"));
        object.setChannelNumber(node.getInt("channelNumber"));
        object.setResolution(SCRATCHKeyTypeMapper.fromKey(node.getString("resolution"), Resolution.values(), null));
        // applyDefaults runs before validateNonnull, so fields filled by defaults are already set
        // when the non-null check runs. The method returns whatever validateNonnull returns.
        object.applyDefaults();
        return object.validateNonnull();
    }

    /**
     * Convenience overload that writes into a new mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(PersistedVodAsset object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes every property into outputNode and returns that same node, or returns null when
     * object is null. The output node is checked first, so a null node fails even for a null
     * object.
     */
    public static SCRATCHJsonNode fromObject(PersistedVodAsset object, SCRATCHMutableJsonNode outputNode)
    {
        Validate.notNull(outputNode);

        if (object == null)
        {
            return null;
        }

        outputNode.set("seasonNumber", object.getSeasonNumber());
        outputNode.set("episodeNumber", object.getEpisodeNumber());
        outputNode.set("nextEpisodeAssetId", object.getNextEpisodeAssetId());
        outputNode.set("previousEpisodeAssetId", object.getPreviousEpisodeAssetId());
        // Price is written by the same serializer instance that toObject uses to read it.
        playablePriceSerializer.serialize(outputNode, "price", object.getPriceInCents());
        outputNode.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getGenres()));
        outputNode.set("description", object.getDescription());
        outputNode.set("rating", object.getRatingIdentifier());
        outputNode.set("duration", object.getDurationInSeconds());
        outputNode.set("hd", object.isHd());
        outputNode.set("offers", VodOfferMapper.fromList(object.getOffers()));
        outputNode.set("media", VodMediaMapper.fromList(object.getMedias()));
        outputNode.set("reviewSummary", ReviewSummaryMapper.fromObject(object.getReviewSummary()));
        outputNode.set("reviews", ReviewMapper.fromList(object.getReviews()));
        outputNode.set("productionYear", object.getProductionYear());
        outputNode.set("rentalPeriod", object.getRentalPeriodInMinutes());
        outputNode.set("seriesId", object.getSeriesId());
        outputNode.set("castAndCrew", PersistedPersonMapper.fromList(object.getCastOrCrew()));
        outputNode.set("formattedEpisode", object.getFormattedEpisode());
        outputNode.set("formattedEpisodeShort", object.getFormattedEpisodeShort());
        outputNode.set("recommendedPositionInSeconds", object.getBookmarkPositionInSeconds());
        outputNode.set("recommendedUtc", object.getLastUpdatedAt());
        outputNode.set("language", object.getLanguage());
        outputNode.set("seriesRootId", UniversalAssetIdMapper.fromObject(object.getSeriesRootId()));
        // A null purchase type is written as null instead of calling getKey on it. productType
        // below is handled the same way.
        outputNode.set("purchaseType", object.getPurchaseType() != null ? object.getPurchaseType().getKey() : null);
        outputNode.set("isAdult", object.isAdult());
        outputNode.set("trailer", PersistedTrailerMapper.fromObject(object.getTrailer()));
        outputNode.set("provider", object.getProvider());
        outputNode.set("assetId", object.getAssetId());
        outputNode.set("mdsId", object.getMdsId());
        outputNode.set("title", object.getEpisodeTitle());
        outputNode.set("seriesName", object.getSeriesName());
        // Artworks are read through ArtworksDeserializer but written through
        // ArtworkMapper.fromList.
        outputNode.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        outputNode.set("new", object.isNew());
        showTypeSerializer.serialize(outputNode, "showType", object.getShowType());
        outputNode.set("programId", UniversalAssetIdMapper.fromObject(object.getProgramId()));
        outputNode.set("rootId", UniversalAssetIdMapper.fromObject(object.getRootId()));
        outputNode.set("providerId", object.getProviderId());
        outputNode.set("subProviderId", object.getSubProviderId());
        outputNode.set("productType", object.getProductType() != null ? object.getProductType().getKey() : null);
        outputNode.set("externalAppIds", ExternalAppIdMapper.fromList(object.getExternalAppIds()));
        // The serializer writes the rights directly into outputNode rather than returning a value
        // to set.
        rightsSerializer.serialize(outputNode, "rights", object.getRights());
        outputNode.set("playableType", object.getPlayableType().name());
        outputNode.set("serviceAccessId", object.getServiceAccessId());
        outputNode.set("title", object.getAssetName());
        outputNode.set("playbackSessionType", object.getPlaybackSessionType().getKey());
        outputNode.set("productTypeForAnalytics", object.getProductTypeForAnalytics().getKey());
        outputNode.set("programmingId", object.getProgrammingId());
        outputNode.set("channelIdForAnalytics", object.getChannelIdForAnalytics());
        outputNode.set("providerNameForAnalytics", object.getProviderNameForAnalytics());
        outputNode.set("channelNumber", object.getChannelNumber());
        outputNode.set("resolution", object.getResolution().getKey());
        return outputNode;
    }

    /**
     * Maps each element of the array through toObject, keeping its order. A null array gives null
     * and an empty array gives an empty list. The result is wrapped unmodifiable, so callers
     * cannot add or remove assets.
     */
    public static List<PersistedVodAsset> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }

        List<PersistedVodAsset> output = new ArrayList<PersistedVodAsset>();
        for (int index = 0; index < array.size(); index++)
        {
            output.add(toObject(array.getNode(index)));
        }

        return Collections.unmodifiableList(output);
    }

    /**
     * Reverse of toList: null stays null. Otherwise each asset is converted into its own new node
     * and appended in list order.
     */
    public static SCRATCHJsonArray fromList(List<PersistedVodAsset> object)
    {
        if (object == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray output =  SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (PersistedVodAsset element : object)
        {
            output.add(fromObject(element));
        }
        return output;
    }

    /**
     * Mapper for a JSON root that holds a whole list of assets as one document.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<PersistedVodAsset>>
    {
        @Override
        public List<PersistedVodAsset> mapObject(SCRATCHJsonRootNode node)
        {
            // Reads the root as an array and passes it to toList, whereas the outer mapper reads
            // the root as a single object.
            return PersistedVodAssetMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<PersistedVodAsset> object)
        {
            return PersistedVodAssetMapper.fromList(object).toString();
        }
    }
}
