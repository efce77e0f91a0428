/*
 * Converts between JSON nodes and EpgV3Program in both directions. toObject reads each key into a
 * new EpgV3ProgramImpl and hands nested objects and arrays to the supplier-id, category, artwork,
 * person and asset-id mappers. fromObject writes the same 23 keys back into a mutable node. The
 * overridden mapObject and objectToString delegate to these static methods.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class EpgV3ProgramMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgV3Program> {
    /**
     * A single deserializer instance is shared by all toObject calls.
     */
    private static EpgV3ShowType.Deserializer showTypeDeserializer = new EpgV3ShowType.Deserializer();

    @Override
    public EpgV3Program mapObject(final SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root to its object node, and if that yields null, toObject returns null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(final EpgV3Program object) {
        // Builds a new node through fromObject and returns its textual form.
        return fromObject(object).toString();
    }

    public static EpgV3Program toObject(final SCRATCHJsonNode jsonNode) {
        // A null node yields null rather than an empty program, so callers that map optional
        // nested objects must handle a null result.
        if (jsonNode == null) {
            return null;
        }

        final EpgV3ProgramImpl model = new EpgV3ProgramImpl();

        model.setProgramId(jsonNode.getNullableString("programId"));
        model.setProgramSupplierId(SupplierIdDtoMapper.toObject(jsonNode.getNode("programSupplierId")));
        // The deserializer receives the whole node and the key, not the key's value.
        model.setShowType(showTypeDeserializer.deserialize(jsonNode, "showType"));
        model.setTitle(jsonNode.getNullableString("title"));
        model.setDescription(jsonNode.getNullableString("description"));

        model.setSeriesId(jsonNode.getNullableString("seriesId"));
        model.setSeriesSupplierId(SupplierIdDtoMapper.toObject(jsonNode.getNode("seriesSupplierId")));
        model.setPvrSeriesId(jsonNode.getNullableString("pvrSeriesId"));

        model.setVodSeriesId(jsonNode.getNullableString("vodSeriesId"));
        model.setSeasonId(jsonNode.getNullableString("seasonId"));
        model.setEpisodeId(jsonNode.getNullableString("episodeId"));
        model.setEpisodeNumber(jsonNode.getInt("episodeNumber"));
        model.setSeasonNumber(jsonNode.getInt("seasonNumber"));
        model.setEpisodeTitle(jsonNode.getNullableString("episodeTitle"));
        model.setCategories(EpgV3ProgramCategoryMapper.toList(jsonNode.getArray("categories")));
        // The JSON key "rating" fills ratingIdentifier, and "closedCaption" and "advisories" below
        // likewise differ from their property names. fromObject writes back the same keys, so a
        // round trip keeps them aligned.
        model.setRatingIdentifier(jsonNode.getNullableString("rating"));
        model.setHasClosedCaptioning(jsonNode.getBoolean("closedCaption"));
        model.setAdvisoryIdentifiers(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("advisories")));
        model.setProductionYear(jsonNode.getInt("productionYear"));
        model.setOriginalAirDate(jsonNode.getNullableString("originalAirDate"));
        model.setArtworks(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        model.setCastAndCrew(PersistedPersonMapper.toList(jsonNode.getArray("castAndCrew")));
        model.setSeriesRootId(UniversalAssetIdMapper.toObject(jsonNode.getNode("seriesRootId")));

        // applyDefaults returns the same instance unchanged, so this returns the model built
        // above.
        return model.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(final EpgV3Program programObject) {
        // Starts from a new, empty mutable node created by the configured JSON factory.
        return fromObject(programObject, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final EpgV3Program programObject, final SCRATCHMutableJsonNode programNode) {
        // The target node is checked before the program, so a null node is rejected even when
        // programObject is null.
        Validate.notNull(programNode);
        if (programObject == null) {
            return null;
        }

        programNode.set("programId", programObject.getProgramId());
        programNode.set("programSupplierId", SupplierIdDtoMapper.fromObject(programObject.getProgramSupplierId()));
        // Writes the show type's key, the form the deserializer reads back in toObject, or null
        // when no show type is set.
        programNode.set("showType", programObject.getShowType() != null ? programObject.getShowType().getKey() : null);
        programNode.set("title", programObject.getTitle());
        programNode.set("description", programObject.getDescription());
        programNode.set("seriesId", programObject.getSeriesId());
        programNode.set("seriesSupplierId", SupplierIdDtoMapper.fromObject(programObject.getSeriesSupplierId()));
        programNode.set("pvrSeriesId", programObject.getPvrSeriesId());
        programNode.set("vodSeriesId", programObject.getVodSeriesId());
        programNode.set("seasonId", programObject.getSeasonId());
        programNode.set("episodeId", programObject.getEpisodeId());
        programNode.set("episodeNumber", programObject.getEpisodeNumber());
        programNode.set("seasonNumber", programObject.getSeasonNumber());
        programNode.set("episodeTitle", programObject.getEpisodeTitle());
        programNode.set("categories", EpgV3ProgramCategoryMapper.fromList(programObject.getCategories()));
        programNode.set("rating", programObject.getRatingIdentifier());
        programNode.set("closedCaption", programObject.hasClosedCaptioning());
        programNode.set("advisories", SCRATCHJsonMapperImpl.stringListToJsonArray(programObject.getAdvisoryIdentifiers()));
        programNode.set("productionYear", programObject.getProductionYear());
        programNode.set("originalAirDate", programObject.getOriginalAirDate());
        programNode.set("artworks", ArtworkMapper.fromList(programObject.getArtworks()));
        programNode.set("castAndCrew", PersistedPersonMapper.fromList(programObject.getCastAndCrew()));
        programNode.set("seriesRootId", UniversalAssetIdMapper.fromObject(programObject.getSeriesRootId()));

        // Returns the node it was given, now filled, so a caller can pass in a node that already
        // holds other keys.
        return programNode;
    }
}
