/*
 * Converts between a JSON node and UnifiedVodSeriesDto in both directions, using the same eight
 * keys when reading and writing. Reading builds a UnifiedVodSeriesDtoImpl field by field, hands
 * the two ids to UniversalAssetIdMapper and the artworks to a shared ArtworksDeserializer, then
 * applies defaults and validates. Writing fills a mutable node with the same keys. The instance
 * methods the base mapper requires just wrap the static ones.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

/**
 * Turns a JSON node into a UnifiedVodSeriesDto and back.
 */
public class UnifiedVodSeriesDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedVodSeriesDto> {
    @Override
    public UnifiedVodSeriesDto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root node to its object before the static conversion.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(UnifiedVodSeriesDto object) {
        return fromObject(object).toString();
    }

    /**
     * One deserializer instance is shared by every call to toObject.
     */
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();

    public static UnifiedVodSeriesDto toObject(SCRATCHJsonNode json) {
        // A null node yields null rather than an empty record.
        if (json == null) {
            return null;
        }

        UnifiedVodSeriesDtoImpl UnifiedVodSeriesDto = new UnifiedVodSeriesDtoImpl();
        UnifiedVodSeriesDto.setSeriesId(UniversalAssetIdMapper.toObject(json.getNode("seriesId")));
        UnifiedVodSeriesDto.setSeriesRootId(UniversalAssetIdMapper.toObject(json.getNode("seriesRootId")));
        UnifiedVodSeriesDto.setSeriesName(json.getNullableString("seriesName"));
        UnifiedVodSeriesDto.setDescription(json.getNullableString("description"));
        UnifiedVodSeriesDto.setLanguage(json.getNullableString("language"));
        UnifiedVodSeriesDto.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("genres")));
        UnifiedVodSeriesDto.setArtworks(artworksDeserializer.deserialize(json, "artworks"));
        UnifiedVodSeriesDto.setProviderIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("providerIds")));
        // Defaults must run before validation; otherwise any absent string or list key would make
        // validateNonnull throw. The ids get no default, so they still fail when absent.
        UnifiedVodSeriesDto.applyDefaults();

        // Throws SCRATCHModelNullFieldException if any field is still null; otherwise returns the
        // same object.
        return UnifiedVodSeriesDto.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(UnifiedVodSeriesDto unifiedVodSeriesDto) {
        // Writes into a new mutable node created by the configured JSON factory.
        return fromObject(unifiedVodSeriesDto, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UnifiedVodSeriesDto unifiedVodSeriesDto, SCRATCHMutableJsonNode json) {
        // The node is checked before the DTO, so a null node fails even when the DTO is null. A
        // null DTO returns null, not the node that was passed in.
        Validate.notNull(json);
        if (unifiedVodSeriesDto == null) {
            return null;
        }

        json.set("seriesId", UniversalAssetIdMapper.fromObject(unifiedVodSeriesDto.getSeriesId()));
        json.set("seriesRootId", UniversalAssetIdMapper.fromObject(unifiedVodSeriesDto.getSeriesRootId()));
        json.set("seriesName", unifiedVodSeriesDto.getSeriesName());
        json.set("description", unifiedVodSeriesDto.getDescription());
        json.set("language", unifiedVodSeriesDto.getLanguage());
        json.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(unifiedVodSeriesDto.getGenres()));
        json.set("artworks", ArtworkMapper.fromList(unifiedVodSeriesDto.getArtworks()));
        json.set("providerIds", SCRATCHJsonMapperImpl.stringListToJsonArray(unifiedVodSeriesDto.getProviderIds()));

        return json;
    }
}
