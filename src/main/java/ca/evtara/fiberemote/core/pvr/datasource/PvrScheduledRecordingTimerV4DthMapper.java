/*
 * Converts the timer interface to and from SCRATCH JSON, for a single node or for an array.
 * Reading creates an Impl and copies one same-named key into each of its thirteen setters. Writing
 * sets those same keys from the accessors. The two enum fields, frequency and keepUntil, travel as
 * their string keys in both directions. The static methods are also used by the
 * scheduled-recording mapper for its "timers" array.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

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

public class PvrScheduledRecordingTimerV4DthMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrScheduledRecordingTimerV4Dth> {
    @Override
    public PvrScheduledRecordingTimerV4Dth mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root is expected to hold a JSON object, whose node is passed to the static reader.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PvrScheduledRecordingTimerV4Dth object) {
        return fromObject(object).toString();
    }

    public static PvrScheduledRecordingTimerV4Dth toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        PvrScheduledRecordingTimerV4DthImpl theObject = new PvrScheduledRecordingTimerV4DthImpl();
        
        // Plain strings and integers use the nullable getters, while startTime uses getInstant.
        theObject.setTimerId(jsonNode.getNullableString("timerId"));
        theObject.setProgramId(jsonNode.getNullableString("programId"));
        theObject.setSeriesId(jsonNode.getNullableString("seriesId"));
        theObject.setChannelId(jsonNode.getNullableString("channelId"));
        theObject.setStartTime(jsonNode.getInstant("startTime"));
        theObject.setPriority(jsonNode.getNullableInt("priority"));
        // The frequency string is matched by key against FrequencyChoice.values(), with null
        // supplied as the default argument; keepUntil below is read the same way.
        theObject.setFrequency(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("frequency"), FrequencyChoice.values(), null));
        theObject.setKeepAtMost(jsonNode.getNullableInt("keepAtMost"));
        theObject.setTitle(jsonNode.getNullableString("title"));
        theObject.setStartPadding(jsonNode.getNullableInt("startPadding"));
        theObject.setEndPadding(jsonNode.getNullableInt("endPadding"));
        theObject.setKeepUntil(SCRATCHKeyTypeMapper.fromKey(jsonNode.getString("keepUntil"), KeepUntil.values(), null));
        theObject.setDurationInMin(jsonNode.getNullableInt("durationInMin"));
        // applyDefaults returns the same instance unchanged.
        return theObject.applyDefaults();
    }

    /**
     * A null array gives null rather than an empty list. Element order is kept, and the returned
     * list cannot be modified.
     */
    public static List<PvrScheduledRecordingTimerV4Dth> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<PvrScheduledRecordingTimerV4Dth> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingTimerV4Dth object) {
        // The target is a fresh mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingTimerV4Dth object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is validated before the object is checked, so a null node is rejected
        // even when object is null.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }

        jsonNode.set("timerId", object.timerId());
        jsonNode.set("programId", object.programId());
        jsonNode.set("seriesId", object.seriesId());
        jsonNode.set("channelId", object.channelId());
        jsonNode.set("startTime", object.startTime());
        jsonNode.set("priority", object.priority());
        // The enum is written as its key, which is the form toObject reads back; null stays null.
        jsonNode.set("frequency", object.frequency() != null ? object.frequency().getKey() : null);
        jsonNode.set("keepAtMost", object.keepAtMost());
        jsonNode.set("title", object.title());
        jsonNode.set("startPadding", object.startPadding());
        jsonNode.set("endPadding", object.endPadding());
        jsonNode.set("keepUntil", object.keepUntil() != null ? object.keepUntil().getKey() : null);
        jsonNode.set("durationInMin", object.durationInMin());

        return jsonNode;
    }

    /**
     * A null list gives null. A null item passes through fromObject and is added as null.
     */
    public static SCRATCHJsonArray fromList(List<PvrScheduledRecordingTimerV4Dth> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();

        for (PvrScheduledRecordingTimerV4Dth item : list) {
            jsonArray.add(fromObject(item));
        }
        return jsonArray;
    }

}
