/*
 * Converts recording objects to and from JSON nodes field by field, using the same key names in
 * both directions so a written node can be read back. toObject reads every key into a fresh
 * implementation, turns the keepUntil string back into the enum, hands the rights key to a shared
 * deserializer and then applies defaults. fromObject writes the same keys into a mutable node. The
 * list helpers run these per-item methods over each element in order, and the outer mapper and
 * ListMapper wrap them to parse root nodes and to render strings.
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

public class PvrRecordingV4OttoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrRecordingV4Otto> {
    @Override
    public PvrRecordingV4Otto mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root is expected to hold a single JSON object; toObject turns a null node into a
        // null result.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PvrRecordingV4Otto object) {
        return fromObject(object).toString();
    }

    
    /**
     * One deserializer and one serializer are shared by every call, and both handle only the
     * "rights" key of a node.
     */
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();
    
    public static PvrRecordingV4Otto toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        PvrRecordingV4OttoImpl o = new PvrRecordingV4OttoImpl();
        o.setRecordingId(node.getNullableString("recordingId"));
        o.setChannelNumber(node.getInt("channelNumber"));
        o.setDuration(node.getInt("duration"));
        o.setStartTime(node.getInstant("startTime"));
        o.setEndTime(node.getInstant("endTime"));
        // keepUntil travels as the enum's key string, as written by fromObject with getKey(); here
        // that string is matched back against all KeepUntil values, with null passed as the last
        // argument.
        o.setKeepUntil(SCRATCHKeyTypeMapper.<KeepUntil>fromKey(node.getNullableString("keepUntil"), KeepUntil.values(), null));
        o.setScheduledStartTime(node.getInstant("scheduledStartTime"));
        o.setScheduledEndTime(node.getInstant("scheduledEndTime"));
        o.setProgramId(node.getNullableString("programId"));
        o.setTitle(node.getNullableString("title"));
        o.setChannelId(node.getNullableString("channelId"));
        o.setDescription(node.getNullableString("description"));
        o.setSeriesId(node.getNullableString("seriesId"));
        o.setEpisodeTitle(node.getNullableString("episodeTitle"));
        o.setEndPadding(node.getInt("endPadding"));
        o.setCurrentlyRecording(node.getBoolean("currentlyRecording"));
        o.setRating(node.getNullableString("rating"));
        o.setConflicted(node.getBoolean("conflicted"));
        o.setNpvrToken(node.getNullableString("npvrToken"));
        o.setNpvrEarliestAvailabilityStartTime(node.getInstant("npvrEarliestAvailabilityStartTime"));
        o.setNpvrAvailabilityStartTime(node.getInstant("npvrAvailabilityStartTime"));
        o.setNpvrAvailabilityEndTime(node.getInstant("npvrAvailabilityEndTime"));
        o.setNpvrAssetId(node.getNullableString("npvrAssetId"));
        // The deserializer gets the whole node and the key name, so it reads the "rights" entry
        // itself rather than receiving a sub-node.
        o.setRights(rightsDeserializer.deserialize(node, "rights"));
        
        // applyDefaults runs only after every setter, so it sees the fully read object and no
        // later setter can overwrite what it sets.
        o.applyDefaults();
        return o;
    }

    /**
     * A null array gives null, and an empty array gives an empty list. Otherwise each element goes
     * through toObject in index order, and the result cannot be modified by callers.
     */
    public static List<PvrRecordingV4Otto> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }
        List<PvrRecordingV4Otto> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            list.add(PvrRecordingV4OttoMapper.toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }
    
    /**
     * A new mutable node is made from the configured JSON factory for each call, so results never
     * share a node.
     */
    public static SCRATCHJsonNode fromObject(PvrRecordingV4Otto o) {
        return fromObject(o, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrRecordingV4Otto o, SCRATCHMutableJsonNode node) {
        // The node is checked before o, so a null node fails even when o is null. A null o returns
        // null and leaves the given node unchanged.
        Validate.notNull(node);

        if (o == null) {
            return null;
        }

        node.set("recordingId", o.recordingId());
        node.set("channelNumber", o.channelNumber());
        node.set("duration", o.duration());
        node.set("startTime", o.startTime());
        node.set("endTime", o.endTime());
        // The enum is stored by its key string, or null when unset, which is the form toObject
        // reads back.
        node.set("keepUntil", o.keepUntil() != null ? o.keepUntil().getKey() : null);
        node.set("scheduledStartTime", o.scheduledStartTime());
        node.set("scheduledEndTime", o.scheduledEndTime());
        node.set("programId", o.programId());
        node.set("title", o.title());
        node.set("channelId", o.channelId());
        node.set("description", o.description());
        node.set("seriesId", o.seriesId());
        node.set("episodeTitle", o.episodeTitle());
        node.set("endPadding", o.endPadding());
        node.set("currentlyRecording", o.currentlyRecording());
        node.set("rating", o.rating());
        node.set("conflicted", o.conflicted());
        node.set("npvrToken", o.npvrToken());
        node.set("npvrEarliestAvailabilityStartTime", o.npvrEarliestAvailabilityStartTime());
        node.set("npvrAvailabilityStartTime", o.npvrAvailabilityStartTime());
        node.set("npvrAvailabilityEndTime", o.npvrAvailabilityEndTime());
        node.set("npvrAssetId", o.npvrAssetId());
        // Rights are written last by the shared serializer under the same key the deserializer
        // reads. The method returns the node it was given, so a caller can fill an existing node
        // in place.
        rightsSerializer.serialize(node, "rights", o.rights());

        return node;
    }
    
    /**
     * A null list gives null. Each item gets its own fresh node through fromObject, and the array
     * keeps the list's order.
     */
    public static SCRATCHJsonArray fromList(List<PvrRecordingV4Otto> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (PvrRecordingV4Otto item: list) {
            array.add(PvrRecordingV4OttoMapper.fromObject(item));
        }
        return array;
    }
    
    /**
     * The same two operations for a root that holds a JSON array, built on toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<PvrRecordingV4Otto>> {
        @Override
        public List<PvrRecordingV4Otto> mapObject(SCRATCHJsonRootNode node) {
            return toList(node.getArray());
        }
        
        @Override
        public String objectToString(List<PvrRecordingV4Otto> object) {
            return fromList(object).toString();
        }
    }

}
