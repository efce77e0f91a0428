/*
 * Maps the scheduled-recordings payload to and from JSON. The "timers" array is handed to the
 * timer mapper and the "dailySchedules" array to the daily-schedule mapper, and the result is
 * assembled into an Impl. A null node or object gives null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PvrScheduledRecordingV4DthMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrScheduledRecordingV4Dth> {

    @Override
    public PvrScheduledRecordingV4Dth mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return PvrScheduledRecordingV4DthMapper.toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PvrScheduledRecordingV4Dth object) {
        return PvrScheduledRecordingV4DthMapper.fromObject(object).toString();
    }

    public static PvrScheduledRecordingV4Dth toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        PvrScheduledRecordingV4DthImpl theObject = new PvrScheduledRecordingV4DthImpl();

        // If "timers" comes back as a null array, the timer mapper returns null, so timers() is
        // null rather than empty.
        theObject.setTimers(PvrScheduledRecordingTimerV4DthMapper.toList(jsonNode.getArray("timers")));
        theObject.setDailySchedules(PvrScheduledRecordingDailySchedulesV4DthMapper.toList(jsonNode.getArray("dailySchedules")));
        return theObject.applyDefaults();

    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingV4Dth object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrScheduledRecordingV4Dth object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the object, matching the timer mapper.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }

        // A null timers list is written as a null value under "timers".
        jsonNode.set("timers", PvrScheduledRecordingTimerV4DthMapper.fromList(object.timers()));
        jsonNode.set("dailySchedules", PvrScheduledRecordingDailySchedulesV4DthMapper.fromList(object.dailySchedules()));
        return jsonNode;
    }

}
