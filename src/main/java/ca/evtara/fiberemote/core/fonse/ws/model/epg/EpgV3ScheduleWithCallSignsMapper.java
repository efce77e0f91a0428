/*
 * Converts schedule entries with call signs between SCRATCH JSON nodes and
 * EpgV3ScheduleWithCallSigns objects, both one at a time and as lists. toObject reads each JSON
 * key into a fresh EpgV3ScheduleWithCallSignsImpl through its setters, then applies defaults and
 * validates callSigns. fromObject writes the same keys back out. A shared set of static
 * deserializers and a static serializer handles the show type, schedule times and rights. The
 * instance methods required by the HTTP mapper base class delegate to these static methods.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.ScheduleTimeDeserializer;
import ca.evtara.fiberemote.core.ppv.PpvDataMapper;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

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

public class EpgV3ScheduleWithCallSignsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgV3ScheduleWithCallSigns>
{

    /**
     * Reads the root node's object and hands it to toObject, so a null object there yields null
     * rather than an exception from this method.
     */
    @Override
    public EpgV3ScheduleWithCallSigns mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Serialises through fromObject into a newly created mutable node, then returns that node's
     * string form.
     */
    @Override
    public String objectToString(EpgV3ScheduleWithCallSigns object)
    {
        return fromObject(object).toString();
    }

    /**
     * These helpers are static and shared by every call and every mapper instance.
     */
    private static EpgV3ShowType.Deserializer showTypeDeserializer = new EpgV3ShowType.Deserializer();
    private static ScheduleTimeDeserializer scheduleTimeDeserializer = new ScheduleTimeDeserializer();
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * Returns null for a null node. Otherwise it reads every field, fills a default callSigns list
     * if the array was absent, and then validates, so the validation step only throws when no list
     * could be produced.
     */
    public static EpgV3ScheduleWithCallSigns toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        // Built with the package-private constructor rather than the Builder, because the Builder
        // cannot set callSigns or several of the flags.
        EpgV3ScheduleWithCallSignsImpl objectWithCallSigns = new EpgV3ScheduleWithCallSignsImpl();
        objectWithCallSigns.setCallSigns(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("callSigns")));
        objectWithCallSigns.setProgrammingId(node.getNullableString("programmingId"));
        objectWithCallSigns.setStartTime(scheduleTimeDeserializer.deserialize(node, "startTime"));
        objectWithCallSigns.setEndTime(scheduleTimeDeserializer.deserialize(node, "endTime"));
        objectWithCallSigns.setRating(node.getNullableString("rating"));
        // Several JSON keys differ from the property names: "new", "duration", "hd",
        // "closedCaption" and "descriptiveVideo" feed isNew, durationInSeconds, isHd,
        // hasClosedCaptioning and hasDescriptiveVideo.
        objectWithCallSigns.setIsNew(node.getBoolean("new"));
        objectWithCallSigns.setShowType(showTypeDeserializer.deserialize(node, "showType"));
        objectWithCallSigns.setProgramId(node.getNullableString("programId"));
        // The "duration" value goes straight into durationInSeconds with no unit conversion.
        objectWithCallSigns.setDurationInSeconds(node.getInt("duration"));
        objectWithCallSigns.setIsHd(node.getBoolean("hd"));
        objectWithCallSigns.setTitle(node.getNullableString("title"));
        objectWithCallSigns.setEpisodeTitle(node.getNullableString("episodeTitle"));
        objectWithCallSigns.setHasClosedCaptioning(node.getBoolean("closedCaption"));
        objectWithCallSigns.setHasDescriptiveVideo(node.getBoolean("descriptiveVideo"));
        objectWithCallSigns.setSeriesId(node.getNullableString("seriesId"));
        objectWithCallSigns.setPvrSeriesId(node.getNullableString("pvrSeriesId"));
        objectWithCallSigns.setVodSeriesId(node.getNullableString("vodSeriesId"));
        // Nested objects and arrays are delegated to their own mappers, which receive whatever
        // getNode or getArray returns for the key, including a missing one.
        objectWithCallSigns.setPpvData(PpvDataMapper.toObject(node.getNode("ppvData")));
        objectWithCallSigns.setArtworks(ArtworkMapper.toList(node.getArray("artworks")));
        objectWithCallSigns.setRights(rightsDeserializer.deserialize(node, "rights"));
        // The order matters: defaults must be applied before validateNonnull, otherwise a missing
        // "callSigns" array would fail validation.
        objectWithCallSigns.applyDefaults();
        return objectWithCallSigns.validateNonnull();
    }

    /**
     * Returns null for a null array. Otherwise it maps each element in index order, so a null node
     * at some index becomes a null entry at that index.
     */
    public static List<EpgV3ScheduleWithCallSigns> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }

        List<EpgV3ScheduleWithCallSigns> list = new ArrayList<EpgV3ScheduleWithCallSigns>();

        for (int index = 0; index < array.size(); index++)
        {
            list.add(EpgV3ScheduleWithCallSignsMapper.toObject(array.getNode(index)));
        }

        // The caller gets a read-only view: add or remove calls on it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    /**
     * Creates a new mutable node from the configured JSON factory and fills it through the
     * two-argument overload.
     */
    public static SCRATCHJsonNode fromObject(EpgV3ScheduleWithCallSigns object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EpgV3ScheduleWithCallSigns object, SCRATCHMutableJsonNode output)
    {
        // output is checked before object, so a null output fails even when object is null.
        Validate.notNull(output);
        if (object == null)
        {
            return null;
        }
        // Writes the same keys that toObject reads, including the renamed ones, so a serialised
        // object maps back to an equal set of values for the directly copied fields.
        output.set("callSigns", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getCallSigns()));
        output.set("programmingId", object.getProgrammingId());
        output.set("startTime", object.getStartTime());
        output.set("endTime", object.getEndTime());
        output.set("rating", object.getRating());
        output.set("new", object.isNew());
        // The enum is written as its key string, or as null when no show type is set. For example,
        // MOVIE is written as "MOVIE" and UNKNOWN as "".
        output.set("showType", object.getShowType() != null ? object.getShowType().getKey() : null);
        output.set("programId", object.getProgramId());
        output.set("duration", object.getDurationInSeconds());
        output.set("hd", object.isHd());
        output.set("title", object.getTitle());
        output.set("episodeTitle", object.getEpisodeTitle());
        output.set("closedCaption", object.hasClosedCaptioning());
        output.set("descriptiveVideo", object.hasDescriptiveVideo());
        output.set("seriesId", object.getSeriesId());
        output.set("pvrSeriesId", object.getPvrSeriesId());
        output.set("vodSeriesId", object.getVodSeriesId());
        output.set("ppvData", PpvDataMapper.fromObject(object.getPpvData()));
        output.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        // Rights are written by the shared serializer directly into output under "rights" instead
        // of through output.set.
        rightsSerializer.serialize(output, "rights", object.getRights());
        return output;
    }

    /**
     * Returns null for a null list. Otherwise each element is serialised into its own new node, in
     * list order.
     */
    public static SCRATCHJsonArray fromList(List<EpgV3ScheduleWithCallSigns> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (EpgV3ScheduleWithCallSigns object : list)
        {
            array.add(EpgV3ScheduleWithCallSignsMapper.fromObject(object));
        }
        return array;
    }

}
