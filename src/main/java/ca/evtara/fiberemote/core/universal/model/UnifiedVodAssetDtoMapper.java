/*
 * Converts VOD asset data between JSON nodes and UnifiedVodAssetDto in both directions. toObject
 * reads each key into a new UnifiedVodAssetDtoImpl, fills unset optional fields with defaults, and
 * then rejects the result if a required field is still null. fromObject writes the same values
 * back out under matching keys. The instance methods required by the base mapper type only
 * delegate to these static methods, and nested ids, providers, show types and artworks go to their
 * own mappers or serializers.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;
import ca.evtara.fiberemote.core.vod.serialization.ShowTypeSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class UnifiedVodAssetDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedVodAssetDto>
{
    @Override
    public UnifiedVodAssetDto mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Unwraps the root into its object node before mapping.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedVodAssetDto object)
    {
        return fromObject(object).toString();
    }

    /**
     * One serializer of each kind is shared by every call, static and instance alike.
     */
    private static ShowTypeSerializer showTypeSerializer = new ShowTypeSerializer();
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();

    public static UnifiedVodAssetDto toObject(SCRATCHJsonNode jsonNode)
    {
        // A null node gives null instead of an asset, so callers must check the result.
        if (jsonNode == null) return null;

        UnifiedVodAssetDtoImpl vodAssetDto = new UnifiedVodAssetDtoImpl();

        vodAssetDto.setProgramId(UniversalAssetIdMapper.toObject(jsonNode.getNode("programId")));
        vodAssetDto.setProgramRootId(UniversalAssetIdMapper.toObject(jsonNode.getNode("programRootId")));
        vodAssetDto.setSeriesId(UniversalAssetIdMapper.toObject(jsonNode.getNode("seriesId")));
        vodAssetDto.setSeriesRootId(UniversalAssetIdMapper.toObject(jsonNode.getNode("seriesRootId")));
        vodAssetDto.setTitle(jsonNode.getNullableString("title"));
        vodAssetDto.setShowType(showTypeSerializer.deserialize(jsonNode, "showType"));
        vodAssetDto.setRatingIdentifier(jsonNode.getNullableString("rating"));
        vodAssetDto.setLanguage(jsonNode.getNullableString("language"));
        vodAssetDto.setDescription(jsonNode.getNullableString("description"));
        vodAssetDto.setEpisodeNumber(jsonNode.getNullableInt("episodeNumber"));
        vodAssetDto.setSeasonNumber(jsonNode.getNullableInt("seasonNumber"));
        vodAssetDto.setSeriesName(jsonNode.getNullableString("seriesName"));
        vodAssetDto.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("genres")));
        vodAssetDto.setArtworks(artworksDeserializer.deserialize(jsonNode, "artworks"));
        vodAssetDto.setProviderIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("providerIds")));
        vodAssetDto.setProviders(UnifiedProviderMapper.toList(jsonNode.getArray("providers")));
        vodAssetDto.setDuration(jsonNode.getNullableInt("duration"));
        vodAssetDto.setIsNew(jsonNode.getNullableBoolean("new"));
        
        // Defaults must come before validation. Every absent optional key gets a default, so only
        // a missing programId or programRootId makes validateNonnull throw
        // SCRATCHModelNullFieldException. With the two calls reversed, any node missing an
        // optional key would be rejected.
        vodAssetDto.applyDefaults();
        return vodAssetDto.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(UnifiedVodAssetDto vodAssetDto)
    {
        // Writes into a new mutable node from the configured JSON factory.
        return fromObject(vodAssetDto, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes the keys toObject reads, including "rating" and "new".
     */
    public static SCRATCHJsonNode fromObject(UnifiedVodAssetDto vodAssetDto, SCRATCHMutableJsonNode jsonNode)
    {
        // The node is checked before the asset, so a null node fails even when the asset is null.
        // A null asset returns null and leaves the node untouched.
        Validate.notNull(jsonNode);
        if (vodAssetDto == null) return null;

        // Writes into the caller's own node, which is the same node returned below.
        jsonNode.set("programId", UniversalAssetIdMapper.fromObject(vodAssetDto.getProgramId()));
        jsonNode.set("programRootId", UniversalAssetIdMapper.fromObject(vodAssetDto.getProgramRootId()));
        jsonNode.set("seriesId", UniversalAssetIdMapper.fromObject(vodAssetDto.getSeriesId()));
        jsonNode.set("seriesRootId", UniversalAssetIdMapper.fromObject(vodAssetDto.getSeriesRootId()));
        jsonNode.set("title", vodAssetDto.getTitle());
        showTypeSerializer.serialize(jsonNode, "showType", vodAssetDto.getShowType());
        jsonNode.set("rating", vodAssetDto.getRatingIdentifier());
        jsonNode.set("language", vodAssetDto.getLanguage());
        jsonNode.set("description", vodAssetDto.getDescription());
        jsonNode.set("episodeNumber", vodAssetDto.getEpisodeNumber());
        jsonNode.set("seasonNumber", vodAssetDto.getSeasonNumber());
        jsonNode.set("seriesName", vodAssetDto.getSeriesName());
        jsonNode.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(vodAssetDto.getGenres()));
        jsonNode.set("artworks", ArtworkMapper.fromList(vodAssetDto.getArtworks()));
        jsonNode.set("providerIds", SCRATCHJsonMapperImpl.stringListToJsonArray(vodAssetDto.getProviderIds()));
        jsonNode.set("providers", UnifiedProviderMapper.fromList(vodAssetDto.getProviders()));
        jsonNode.set("duration", vodAssetDto.getDuration());
        jsonNode.set("new", vodAssetDto.isNew());

        return jsonNode;
    }
}
