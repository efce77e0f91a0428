/*
 * Converts EPG V3 schedules between the scratch JSON node model and EpgV3ScheduleImpl, in both
 * directions. Reading goes from mapObject to toObject, which copies each JSON key into a setter
 * and hands nested parts to PpvDataMapper, ArtworkMapper and shared static deserializers. Writing
 * goes from objectToString to fromObject, which sets the same keys on a mutable node. The nested
 * ListMapper does the same for a JSON array through toList and fromList. A null schedule, node or
 * list yields null.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpgV3ScheduleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgV3Schedule>
{
    /**
     * Expects the root to hold a JSON object, whose node goes straight to toObject.
     */
    @Override
    public EpgV3Schedule mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Builds a fresh node through fromObject and renders it with the node's toString.
     */
    @Override
    public String objectToString(EpgV3Schedule object)
    {
        return fromObject(object).toString();
    }

    /**
     * These four helpers are static, so every mapper instance and the list mapper share them; each
     * is created once when the class loads.
     */
    private static EpgV3ShowType.Deserializer showTypeDeserializer = new EpgV3ShowType.Deserializer();
    private static ScheduleTimeDeserializer scheduleTimeDeserializer = new ScheduleTimeDeserializer();
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * Handles a root that is a JSON array, delegating each element to the single-schedule static
     * methods.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EpgV3Schedule>>
    {
        @Override
        public List<EpgV3Schedule> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return EpgV3ScheduleMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<EpgV3Schedule> epgV3Schedules)
        {
            return EpgV3ScheduleMapper.fromList(epgV3Schedules).toString();
        }
    }

    /**
     * Returns a new EpgV3ScheduleImpl on each call. Some JSON keys differ from the setter names:
     * "new" feeds setIsNew, "duration" setDurationInSeconds, "hd" setIsHd and "closedCaption"
     * setHasClosedCaptioning.
     */
    public static EpgV3Schedule toObject(SCRATCHJsonNode jsonEpgScheduleV3)
    {
        if (jsonEpgScheduleV3 ==  null) return null;

        EpgV3ScheduleImpl epgScheduleV3 = new EpgV3ScheduleImpl();
        epgScheduleV3.setProgrammingId(jsonEpgScheduleV3.getNullableString("programmingId"));
        // Both times go through ScheduleTimeDeserializer, which receives the parent node and the
        // key rather than the child value.
        epgScheduleV3.setStartTime(scheduleTimeDeserializer.deserialize(jsonEpgScheduleV3, "startTime"));
        epgScheduleV3.setEndTime(scheduleTimeDeserializer.deserialize(jsonEpgScheduleV3, "endTime"));
        epgScheduleV3.setRating(jsonEpgScheduleV3.getNullableString("rating"));
        epgScheduleV3.setIsNew(jsonEpgScheduleV3.getBoolean("new"));
        epgScheduleV3.setShowType(showTypeDeserializer.deserialize(jsonEpgScheduleV3, "showType"));
        epgScheduleV3.setProgramId(jsonEpgScheduleV3.getNullableString("programId"));
        epgScheduleV3.setDurationInSeconds(jsonEpgScheduleV3.getInt("duration"));
        epgScheduleV3.setIsHd(jsonEpgScheduleV3.getBoolean("hd"));
        epgScheduleV3.setTitle(jsonEpgScheduleV3.getNullableString("title"));
        epgScheduleV3.setEpisodeTitle(jsonEpgScheduleV3.getNullableString("episodeTitle"));
        epgScheduleV3.setHasClosedCaptioning(jsonEpgScheduleV3.getBoolean("closedCaption"));
        epgScheduleV3.setHasDescriptiveVideo(jsonEpgScheduleV3.getBoolean("descriptiveVideo"));
        epgScheduleV3.setSeriesId(jsonEpgScheduleV3.getNullableString("seriesId"));
        epgScheduleV3.setPvrSeriesId(jsonEpgScheduleV3.getNullableString("pvrSeriesId"));
        epgScheduleV3.setVodSeriesId(jsonEpgScheduleV3.getNullableString("vodSeriesId"));
        // Nested ppvData and artworks go to their own mappers, and rights to the rights
        // deserializer with the parent node and key.
        epgScheduleV3.setPpvData(PpvDataMapper.toObject(jsonEpgScheduleV3.getNode("ppvData")));
        epgScheduleV3.setArtworks(ArtworkMapper.toList(jsonEpgScheduleV3.getArray("artworks")));
        epgScheduleV3.setRights(rightsDeserializer.deserialize(jsonEpgScheduleV3, "rights"));
        return epgScheduleV3.applyDefaults();
    }

    /**
     * Keeps array order, one entry per index, so an array of 3 nodes gives a list of size 3. The
     * result is wrapped by Collections.unmodifiableList, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<EpgV3Schedule> toList(SCRATCHJsonArray nodes)
    {
        if (nodes == null) return null;
        List<EpgV3Schedule> objects = new ArrayList<EpgV3Schedule>();
        for (int i = 0; i < nodes.size(); i++)
        {
            final EpgV3Schedule epgScheduleV3 = toObject(nodes.getNode(i));
            objects.add(epgScheduleV3);
        }
        return Collections.unmodifiableList(objects);
    }

    /**
     * Asks the configured JSON factory for a new mutable node on each call.
     */
    public static SCRATCHJsonNode fromObject(EpgV3Schedule epgScheduleV3)
    {
        return fromObject(epgScheduleV3, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node goes to Validate.notNull before the schedule is checked, even when the schedule is
     * null. With a null schedule, the node is left untouched and null is returned.
     */
    public static SCRATCHJsonNode fromObject(EpgV3Schedule epgScheduleV3, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        if (epgScheduleV3 == null) return null;

        // Key names match those toObject looks up, so a node written here carries the names the
        // reader expects.
        node.set("programmingId", epgScheduleV3.getProgrammingId());
        node.set("startTime", epgScheduleV3.getStartTime());
        node.set("endTime", epgScheduleV3.getEndTime());
        node.set("rating", epgScheduleV3.getRating());
        node.set("new", epgScheduleV3.isNew());
        // Writes the show type's getKey() value, or null when no show type is set.
        node.set("showType", epgScheduleV3.getShowType() != null ? epgScheduleV3.getShowType().getKey() : null);
        node.set("programId", epgScheduleV3.getProgramId());
        node.set("duration", epgScheduleV3.getDurationInSeconds());
        node.set("hd", epgScheduleV3.isHd());
        node.set("title", epgScheduleV3.getTitle());
        node.set("episodeTitle", epgScheduleV3.getEpisodeTitle());
        node.set("closedCaption", epgScheduleV3.hasClosedCaptioning());
        node.set("descriptiveVideo", epgScheduleV3.hasDescriptiveVideo());
        node.set("seriesId", epgScheduleV3.getSeriesId());
        node.set("pvrSeriesId", epgScheduleV3.getPvrSeriesId());
        node.set("vodSeriesId", epgScheduleV3.getVodSeriesId());
        node.set("ppvData", PpvDataMapper.fromObject(epgScheduleV3.getPpvData()));
        node.set("artworks", ArtworkMapper.fromList(epgScheduleV3.getArtworks()));
        // Unlike the node.set calls above, the serializer receives the node and key and sets the
        // value itself.
        rightsSerializer.serialize(node, "rights", epgScheduleV3.getRights());

        return node;
    }

    /**
     * Each element gets its own fresh node through the one-argument fromObject, in the list's
     * iteration order.
     */
    public static SCRATCHJsonArray fromList(List<EpgV3Schedule> epgScheduleV3s)
    {
        if (epgScheduleV3s == null) return null;
        SCRATCHMutableJsonArray nodes = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EpgV3Schedule epgScheduleV3 : epgScheduleV3s)
        {
            nodes.add(fromObject(epgScheduleV3));
        }
        return nodes;
    }
}
