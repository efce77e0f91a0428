/*
 * Converts between JSON nodes and the daily scheduled-recording conflict in both directions.
 * Reading copies four keys, each read with getNullableString, into a new Impl. Writing sets the
 * same four keys on a mutable node. No nonnull validation follows reading, so any of the four IDs
 * may end up null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PvrDailyScheduledRecordingConflictV4DthMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PvrDailyScheduledRecordingConflictV4Dth> {
    @Override
    public PvrDailyScheduledRecordingConflictV4Dth mapObject(SCRATCHJsonRootNode source) {
        return toObject(source.getObject());
    }

    @Override
    public String objectToString(PvrDailyScheduledRecordingConflictV4Dth object) {
        return fromObject(object).toString();
    }

    public static PvrDailyScheduledRecordingConflictV4Dth toObject(SCRATCHJsonNode source) {
        // A null source gives a null result instead of an empty conflict.
        if (source == null) {
            return null;
        }
        PvrDailyScheduledRecordingConflictV4DthImpl result = new PvrDailyScheduledRecordingConflictV4DthImpl();

        // No check follows these reads, so null values pass straight into the object.
        result.setKeepConflictDailyScheduleId(source.getNullableString("keepConflictDailyScheduleId"));
        result.setRemoveConflictDailyScheduleId(source.getNullableString("removeConflictDailyScheduleId"));
        result.setKeepConflictSolutionId(source.getNullableString("keepConflictSolutionId"));
        result.setRemoveConflictSolutionId(source.getNullableString("removeConflictSolutionId"));

        // applyDefaults is a no-op here, so the result is exactly what was read.
        return result.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(PvrDailyScheduledRecordingConflictV4Dth object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PvrDailyScheduledRecordingConflictV4Dth object, SCRATCHMutableJsonNode destination) {
        // The destination is checked before the null-object test, so a null destination fails even
        // when the object is null.
        Validate.notNull(destination);

        if (object == null) {
            // A null object returns null and leaves the destination untouched.
            return null;
        }

        // Values, null ones included, go to set unchanged, under the same keys that toObject
        // reads.
        destination.set("keepConflictDailyScheduleId", object.keepConflictDailyScheduleId());
        destination.set("removeConflictDailyScheduleId", object.removeConflictDailyScheduleId());
        destination.set("keepConflictSolutionId", object.keepConflictSolutionId());
        destination.set("removeConflictSolutionId", object.removeConflictSolutionId());

        return destination;
    }
}
