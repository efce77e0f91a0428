/*
 * Converts recorded-recording objects to and from the SCRATCH JSON node types, either one at a
 * time or as arrays. On the reading side, mapObject or toList calls toObject, which fills a new
 * PvrRecordedRecordingV4DthImpl through its setters, key by key, and finishes with applyDefaults.
 * On the writing side, objectToString or fromList calls fromObject, which writes each accessor
 * back under the same key. keepUntil travels as its key, rights goes through a shared serializer
 * and deserializer pair, and a null node, recording or list given as the data to convert yields
 * null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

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

public class PvrRecordedRecordingV4DthMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrRecordedRecordingV4Dth>
{
    /**
     * Unwraps the root as an object and delegates to toObject.
     */
    @Override
    public PvrRecordedRecordingV4Dth mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * Serializes through fromObject and renders the resulting node as text.
     */
    @Override
    public String objectToString(PvrRecordedRecordingV4Dth object)
    {
        return fromObject(object).toString();
    }

    /**
     * Static, so one deserializer and one serializer serve every mapper instance and every call.
     */
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * Returns null for a null node; otherwise each JSON key, named exactly like its field, goes to
     * the matching setter.
     */
    public static PvrRecordedRecordingV4Dth toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        else
        {
            PvrRecordedRecordingV4DthImpl entity = new PvrRecordedRecordingV4DthImpl();
            entity.setRecordingId(node.getNullableString("recordingId"));
            entity.setProgramId(node.getNullableString("programId"));
            entity.setIsSeries(node.getNullableBoolean("isSeries"));
            entity.setSeriesId(node.getNullableString("seriesId"));
            entity.setEpisodeId(node.getNullableString("episodeId"));
            entity.setChannelId(node.getNullableString("channelId"));
            entity.setTitle(node.getNullableString("title"));
            entity.setDescription(node.getNullableString("description"));
            entity.setDurationInMin(node.getNullableInt("durationInMin"));
            // Unlike the other text keys, this one is read with getString and then looked up among
            // KeepUntil.values() by key, with null as the fallback argument. It is the inverse of
            // the getKey call in fromObject.
            entity.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(node.getString("keepUntil"), KeepUntil.values(), null));
            // All six instant fields are read with getInstant rather than a nullable getter.
            entity.setStartTime(node.getInstant("startTime"));
            entity.setEndTime(node.getInstant("endTime"));
            entity.setViewedTimeInSec(node.getNullableInt("viewedTimeInSec"));
            entity.setNumStars(node.getNullableInt("numStars"));
            entity.setNpvrToken(node.getNullableString("npvrToken"));
            entity.setNpvrEarliestAvailabilityStartTime(node.getInstant("npvrEarliestAvailabilityStartTime"));
            entity.setNpvrAvailabilityStartTime(node.getInstant("npvrAvailabilityStartTime"));
            entity.setNpvrAvailabilityEndTime(node.getInstant("npvrAvailabilityEndTime"));
            entity.setEpgStartTime(node.getInstant("epgStartTime"));
            entity.setEpgEndTime(node.getInstant("epgEndTime"));
            entity.setProgrammingId(node.getNullableString("programmingId"));
            // The deserializer receives the whole node and the key name, so it locates the rights
            // entry itself.
            entity.setRights(rightsDeserializer.deserialize(node, "rights"));
            // Runs last so that it sees every parsed field; its return value is the result.
            return entity.applyDefaults();
        }
    }

    /**
     * Returns null for a null array, not an empty list. Elements keep their order, and if getNode
     * yields null for an index, toObject puts null into the list. The result is unmodifiable, so
     * calls to add or remove throw UnsupportedOperationException.
     */
    public static List<PvrRecordedRecordingV4Dth> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        else
        {
            List<PvrRecordedRecordingV4Dth> list = new ArrayList<PvrRecordedRecordingV4Dth>();
            for (int i = 0; i < array.size(); i++)
            {
                list.add(toObject(array.getNode(i)));
            }
            return Collections.unmodifiableList(list);
        }
    }

    /**
     * Writes into a fresh mutable node created by the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(PvrRecordedRecordingV4Dth recordedRecording)
    {
        return fromObject(recordedRecording, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrRecordedRecordingV4Dth recordedRecording, SCRATCHMutableJsonNode node)
    {
        // Validate runs on the node before the recording is examined, so it applies even when the
        // recording is null. A null recording then returns null and leaves the node unwritten.
        Validate.notNull(node);
        if (recordedRecording == null)
        {
            return null;
        }
        else
        {
            // Each value is set under the key that toObject reads, with nulls passed to set as
            // they are, and the same node that was passed in is returned once it is filled.
            node.set("recordingId", recordedRecording.recordingId());
            node.set("programId", recordedRecording.programId());
            node.set("isSeries", recordedRecording.isSeries());
            node.set("seriesId", recordedRecording.seriesId());
            node.set("episodeId", recordedRecording.episodeId());
            node.set("channelId", recordedRecording.channelId());
            node.set("title", recordedRecording.title());
            node.set("description", recordedRecording.description());
            node.set("durationInMin", recordedRecording.durationInMin());
            // Written as the enum's key, and a null keepUntil stays null, which matches fromKey on
            // the reading side.
            node.set("keepUntil", recordedRecording.keepUntil() != null ? recordedRecording.keepUntil().getKey() : null);
            node.set("startTime", recordedRecording.startTime());
            node.set("endTime", recordedRecording.endTime());
            node.set("viewedTimeInSec", recordedRecording.viewedTimeInSec());
            node.set("numStars", recordedRecording.numStars());
            node.set("npvrToken", recordedRecording.npvrToken());
            node.set("npvrEarliestAvailabilityStartTime", recordedRecording.npvrEarliestAvailabilityStartTime());
            node.set("npvrAvailabilityStartTime", recordedRecording.npvrAvailabilityStartTime());
            node.set("npvrAvailabilityEndTime", recordedRecording.npvrAvailabilityEndTime());
            node.set("epgStartTime", recordedRecording.epgStartTime());
            node.set("epgEndTime", recordedRecording.epgEndTime());
            node.set("programmingId", recordedRecording.programmingId());
            // The serializer writes the rights entry into the same node under the key rights.
            rightsSerializer.serialize(node, "rights", recordedRecording.rights());
            return node;
        }
    }

    /**
     * Returns null for a null list. Each element gets its own new node through the one-argument
     * fromObject, so a null element adds null to the array.
     */
    public static SCRATCHJsonArray fromList(List<PvrRecordedRecordingV4Dth> recordedRecordings)
    {
        if (recordedRecordings == null)
        {
            return null;
        }
        else
        {
            SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
            for (PvrRecordedRecordingV4Dth recordedRecording : recordedRecordings)
            {
                array.add(fromObject(recordedRecording));
            }
            return array;
        }
    }

    /**
     * The list counterpart of the outer mapper: mapObject expects the root to be a JSON array and
     * hands it to toList, and objectToString renders the array built by fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<PvrRecordedRecordingV4Dth>>
    {
        @Override
        public List<PvrRecordedRecordingV4Dth> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return PvrRecordedRecordingV4DthMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<PvrRecordedRecordingV4Dth> recordedRecordings)
        {
            return PvrRecordedRecordingV4DthMapper.fromList(recordedRecordings).toString();
        }
    }
}
