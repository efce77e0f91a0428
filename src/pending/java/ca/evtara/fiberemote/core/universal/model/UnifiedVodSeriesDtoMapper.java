package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.ArtworksDeserializer;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

/**
 * Turns a JSON node into a UnifiedVodSeriesDto. Only the reading direction is implemented here.
 */
public class UnifiedVodSeriesDtoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UnifiedVodSeriesDto> {
    /**
     * One deserializer is shared by every call, since it is static.
     */
    private static ArtworksDeserializer artworksDeserializer = new ArtworksDeserializer();

    /**
     * A null node yields null. Otherwise the result has all defaults applied, or a
     * SCRATCHModelNullFieldException is thrown when an id is missing.
     */
    public static UnifiedVodSeriesDto toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }

        UnifiedVodSeriesDtoImpl UnifiedVodSeriesDto = new UnifiedVodSeriesDtoImpl();
        // A null "seriesId" node maps to a null id, which validation then rejects.
        UnifiedVodSeriesDto.setSeriesId(UniversalAssetIdMapper.toObject(json.getNode("seriesId")));
        UnifiedVodSeriesDto.setSeriesRootId(UniversalAssetIdMapper.toObject(json.getNode("seriesRootId")));
        UnifiedVodSeriesDto.setSeriesName(json.getNullableString("seriesName"));
        UnifiedVodSeriesDto.setDescription(json.getNullableString("description"));
        UnifiedVodSeriesDto.setLanguage(json.getNullableString("language"));
        UnifiedVodSeriesDto.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("genres")));
        UnifiedVodSeriesDto.setArtworks(artworksDeserializer.deserialize(json, "artworks"));
        UnifiedVodSeriesDto.setProviderIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("providerIds")));
        // Defaults must be applied before validation. Otherwise a missing name, description,
        // language or list would throw instead of being defaulted.
        UnifiedVodSeriesDto.applyDefaults();

        return UnifiedVodSeriesDto.validateNonnull();
    }
}
