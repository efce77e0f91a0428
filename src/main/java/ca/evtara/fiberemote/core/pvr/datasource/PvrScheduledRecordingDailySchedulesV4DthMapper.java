/*
 * Converts daily schedule records between JSON nodes and objects in both directions, one object or
 * a list at a time. Reading fills a fresh PvrScheduledRecordingDailySchedulesV4DthImpl field by
 * field through its setters, writing copies each accessor into a mutable node under the same key
 * name, and the two enum fields travel as their keys. The framework hooks mapObject and
 * objectToString wrap these static helpers, and one shared rights deserializer and serializer
 * handle the rights field for every call.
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

public class PvrScheduledRecordingDailySchedulesV4DthMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrScheduledRecordingDailySchedulesV4Dth> {
    /**
     * Converts the root's object node with toObject, which returns null when that node is null.
     */
    @Override
    public PvrScheduledRecordingDailySchedulesV4Dth mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * A null object makes fromObject return null, so the toString call then throws
     * NullPointerException.
     */
    @Override
    public String objectToString(PvrScheduledRecordingDailySchedulesV4Dth object) {
        return fromObject(object).toString();
    }

    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    public static PvrScheduledRecordingDailySchedulesV4Dth toObject(SCRATCHJsonNode from) {
        if (from == null) {
            return null;
        } else {
            PvrScheduledRecordingDailySchedulesV4DthImpl to = new PvrScheduledRecordingDailySchedulesV4DthImpl();
            to.setTimerId(from.getNullableString("timerId"));
            to.setDailyScheduleId(from.getNullableString("dailyScheduleId"));
            to.setProgramId(from.getNullableString("programId"));
            to.setIsSeries(from.getNullableBoolean("isSeries"));
            to.setConflicted(from.getNullableBoolean("conflicted"));
            to.setSkipped(from.getNullableBoolean("skipped"));
            to.setSeriesId(from.getNullableString("seriesId"));
            to.setEpisodeId(from.getNullableString("episodeId"));
            // Enum fields are read as plain strings and matched to a constant by key, with null
            // passed as the fallback; this mirrors the getKey writes in fromObject.
            to.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(from.getString("keepUntil"), KeepUntil.values(), null));
            to.setTitle(from.getNullableString("title"));
            to.setSkipReason(SCRATCHKeyTypeMapper.fromKey(from.getString("skipReason"), SkipReason.values(), null));
            to.setStartTime(from.getInstant("startTime"));
            to.setStartPadding(from.getNullableInt("startPadding"));
            to.setEndPadding(from.getNullableInt("endPadding"));
            to.setDurationInMin(from.getNullableInt("durationInMin"));
            to.setNpvrToken(from.getNullableString("npvrToken"));
            to.setNpvrEarliestAvailabilityStartTime(from.getInstant("npvrEarliestAvailabilityStartTime"));
            to.setNpvrAvailabilityStartTime(from.getInstant("npvrAvailabilityStartTime"));
            to.setNpvrAvailabilityEndTime(from.getInstant("npvrAvailabilityEndTime"));
            // Rights are parsed by the shared deserializer from the rights member of the same
            // node.
            to.setRights(rightsDeserializer.deserialize(from, "rights"));
            // applyDefaults changes nothing and returns the same instance, so its result can be
            // ignored here.
            to.applyDefaults();
            return to;
        }
    }

    /**
     * Keeps array order, converting each node with toObject, and wraps the result as unmodifiable;
     * an empty array gives an empty unmodifiable list and a null array gives null.
     */
    public static List<PvrScheduledRecordingDailySchedulesV4Dth> toList(SCRATCHJsonArray from) {
        if (from == null) {
            return null;
        }
        List<PvrScheduledRecordingDailySchedulesV4Dth> list = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            list.add(toObject(from.getNode(i)));
        }
        list = Collections.unmodifiableList(list);
        return list;
    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingDailySchedulesV4Dth from) {
        // Writes into a fresh mutable node created by the configured JSON factory.
        return fromObject(from, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingDailySchedulesV4Dth from, SCRATCHMutableJsonNode to) {
        // The target is checked before from, so a null target fails even when from is null; a null
        // from returns null and leaves the target untouched.
        Validate.notNull(to);
        if (from == null) {
            return null;
        } else {
            to.set("timerId", from.timerId());
            to.set("dailyScheduleId", from.dailyScheduleId());
            to.set("programId", from.programId());
            to.set("isSeries", from.isSeries());
            to.set("conflicted", from.conflicted());
            to.set("skipped", from.skipped());
            to.set("seriesId", from.seriesId());
            to.set("episodeId", from.episodeId());
            // A null enum passes null to set instead of calling getKey.
            to.set("keepUntil", from.keepUntil() != null ? from.keepUntil().getKey() : null);
            to.set("title", from.title());
            to.set("skipReason", from.skipReason() != null ? from.skipReason().getKey() : null);
            to.set("startTime", from.startTime());
            to.set("startPadding", from.startPadding());
            to.set("endPadding", from.endPadding());
            to.set("durationInMin", from.durationInMin());
            to.set("npvrToken", from.npvrToken());
            to.set("npvrEarliestAvailabilityStartTime", from.npvrEarliestAvailabilityStartTime());
            to.set("npvrAvailabilityStartTime", from.npvrAvailabilityStartTime());
            to.set("npvrAvailabilityEndTime", from.npvrAvailabilityEndTime());
            rightsSerializer.serialize(to, "rights", from.rights());
        }
        return to;
    }

    /**
     * Converts each element into its own fresh node, keeping list order; a null list returns null.
     */
    public static SCRATCHJsonArray fromList(List<PvrScheduledRecordingDailySchedulesV4Dth> from) {
        if (from == null) {
            return null;
        }
        SCRATCHMutableJsonArray to = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (PvrScheduledRecordingDailySchedulesV4Dth f : from) {
            to.add(fromObject(f));
        }
        return to;
    }

}
