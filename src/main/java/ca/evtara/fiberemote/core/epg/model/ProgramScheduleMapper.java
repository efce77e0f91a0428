/*
 * Converts program schedule records between JSON nodes and ProgramSchedule objects, in both
 * directions. Reading goes through toObject, which copies each named key into a new
 * ProgramScheduleImpl and hands nested arrays and nodes to the schedule, category, artwork,
 * person, supplier-id and asset-id mappers. Writing goes through fromObject, which sets the same
 * keys on a mutable node using the matching mappers. The list methods apply these two methods to
 * each element. The root-node and string entry points required by the bidirectional HTTP mapper
 * lead into the same two methods.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategoryMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSignsMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonMapper;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDtoMapper;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;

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

public class ProgramScheduleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProgramSchedule>
{
    /**
     * Static, so every mapper instance shares it; it reads the show type from the "showType" key,
     * which is the key fromObject writes.
     */
    private static EpgV3ShowType.Deserializer showTypeDeserializer = new EpgV3ShowType.Deserializer();

    /**
     * Entry point for a parsed response body: the root's object node goes to toObject, so if that
     * object is null the result is null.
     */
    @Override
    public ProgramSchedule mapObject(SCRATCHJsonRootNode object)
    {
        return toObject(object.getObject());
    }

    /**
     * Serialises through fromObject and uses the node's toString as the JSON text.
     */
    @Override
    public String objectToString(ProgramSchedule object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node gives null. Otherwise every key is read, whether present or not, into its own
     * setter. Three keys differ from their property names: rating maps to ratingIdentifier,
     * closedCaption to hasClosedCaptioning and advisories to advisoryIdentifiers. fromObject uses
     * the same keys, so a round trip keeps these fields.
     */
    public static ProgramSchedule toObject(SCRATCHJsonNode object)
    {
        if (object == null)
        {
            return null;
        }
        ProgramScheduleImpl result = new ProgramScheduleImpl();
        result.setEpgSchedules(EpgV3ScheduleWithCallSignsMapper.toList(object.getArray("epgSchedules")));
        result.setLanguage(object.getNullableString("language"));
        result.setProgramId(object.getNullableString("programId"));
        result.setProgramSupplierId(SupplierIdDtoMapper.toObject(object.getNode("programSupplierId")));
        result.setShowType(showTypeDeserializer.deserialize(object, "showType"));
        result.setTitle(object.getNullableString("title"));
        result.setDescription(object.getNullableString("description"));
        result.setSeriesId(object.getNullableString("seriesId"));
        result.setSeriesSupplierId(SupplierIdDtoMapper.toObject(object.getNode("seriesSupplierId")));
        result.setPvrSeriesId(object.getNullableString("pvrSeriesId"));
        result.setVodSeriesId(object.getNullableString("vodSeriesId"));
        result.setSeasonId(object.getNullableString("seasonId"));
        result.setEpisodeId(object.getNullableString("episodeId"));
        result.setEpisodeNumber(object.getInt("episodeNumber"));
        result.setSeasonNumber(object.getInt("seasonNumber"));
        result.setEpisodeTitle(object.getNullableString("episodeTitle"));
        result.setCategories(EpgV3ProgramCategoryMapper.toList(object.getArray("categories")));
        result.setRatingIdentifier(object.getNullableString("rating"));
        result.setHasClosedCaptioning(object.getBoolean("closedCaption"));
        result.setAdvisoryIdentifiers(SCRATCHJsonMapperImpl.jsonArrayToStringList(object.getArray("advisories")));
        result.setProductionYear(object.getInt("productionYear"));
        result.setOriginalAirDate(object.getNullableString("originalAirDate"));
        result.setArtworks(ArtworkMapper.toList(object.getArray("artworks")));
        result.setCastAndCrew(PersistedPersonMapper.toList(object.getArray("castAndCrew")));
        result.setSeriesRootId(UniversalAssetIdMapper.toObject(object.getNode("seriesRootId")));
        // Defaults are filled in before validateNonnull runs, so that check sees the defaulted
        // values and not the gaps in the raw JSON.
        result.applyDefaults();
        return result.validateNonnull();
    }

    /**
     * Maps each element with toObject and keeps their order. A null array gives null and an empty
     * array gives an empty list. The returned list is unmodifiable, so callers must copy it before
     * adding or removing entries.
     */
    public static List<ProgramSchedule> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<ProgramSchedule> result = new ArrayList<ProgramSchedule>();
        for (int i = 0; i < array.size(); i++)
        {
            result.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Writes into a new mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(ProgramSchedule object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is checked before the object, so a null node fails even when the object is null. A
     * null object returns null and leaves the node untouched. Otherwise every key is set,
     * including those whose value is null, and the same node is returned.
     */
    public static SCRATCHJsonNode fromObject(ProgramSchedule object, SCRATCHMutableJsonNode mutableJsonNode)
    {
        Validate.notNull(mutableJsonNode);
        if (object == null)
        {
            return null;
        }
        mutableJsonNode.set("epgSchedules", EpgV3ScheduleWithCallSignsMapper.fromList(object.getEpgSchedules()));
        mutableJsonNode.set("language", object.getLanguage());
        mutableJsonNode.set("programId", object.getProgramId());
        mutableJsonNode.set("programSupplierId", SupplierIdDtoMapper.fromObject(object.getProgramSupplierId()));
        // Only the show type's key string is written, which is what the static deserializer reads
        // back; a null show type is stored as null.
        mutableJsonNode.set("showType", object.getShowType() != null ? object.getShowType().getKey() : null);
        mutableJsonNode.set("title", object.getTitle());
        mutableJsonNode.set("description", object.getDescription());
        mutableJsonNode.set("seriesId", object.getSeriesId());
        mutableJsonNode.set("seriesSupplierId", SupplierIdDtoMapper.fromObject(object.getSeriesSupplierId()));
        mutableJsonNode.set("pvrSeriesId", object.getPvrSeriesId());
        mutableJsonNode.set("vodSeriesId", object.getVodSeriesId());
        mutableJsonNode.set("seasonId", object.getSeasonId());
        mutableJsonNode.set("episodeId", object.getEpisodeId());
        mutableJsonNode.set("episodeNumber", object.getEpisodeNumber());
        mutableJsonNode.set("seasonNumber", object.getSeasonNumber());
        mutableJsonNode.set("episodeTitle", object.getEpisodeTitle());
        mutableJsonNode.set("categories", EpgV3ProgramCategoryMapper.fromList(object.getCategories()));
        mutableJsonNode.set("rating", object.getRatingIdentifier());
        mutableJsonNode.set("closedCaption", object.hasClosedCaptioning());
        mutableJsonNode.set("advisories", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getAdvisoryIdentifiers()));
        mutableJsonNode.set("productionYear", object.getProductionYear());
        mutableJsonNode.set("originalAirDate", object.getOriginalAirDate());
        mutableJsonNode.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        mutableJsonNode.set("castAndCrew", PersistedPersonMapper.fromList(object.getCastAndCrew()));
        mutableJsonNode.set("seriesRootId", UniversalAssetIdMapper.fromObject(object.getSeriesRootId()));
        return mutableJsonNode;
    }

    /**
     * Builds a new mutable array with one fromObject result per list element, in list order; a
     * null list gives null.
     */
    public static SCRATCHJsonArray fromList(List<ProgramSchedule> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (ProgramSchedule object : list)
        {
            array.add(fromObject(object));
        }
        return array;
    }

}
