/*
 * Converts between JSON nodes and the schedule-conflict body, using the single key "solutionId".
 * Reading creates the Impl class and finishes it with applyDefaults; writing fills a node that is
 * either new or supplied by the caller.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RecordingV4OttoResolveScheduleConflictBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RecordingV4OttoResolveScheduleConflictBody> {

  public RecordingV4OttoResolveScheduleConflictBodyMapper() {
  }

  public RecordingV4OttoResolveScheduleConflictBody mapObject(SCRATCHJsonRootNode objectNode) {
    return toObject(objectNode.getObject());
  }

  public String objectToString(RecordingV4OttoResolveScheduleConflictBody object) {
    return fromObject(object).toString();
  }

  /**
   * A null node gives null. Otherwise the id is read with getNullableString, so the body is
   * created even when the key has no value.
   */
  public static RecordingV4OttoResolveScheduleConflictBody toObject(SCRATCHJsonNode jsonNode) {
    if (jsonNode == null) {
      return null;
    }

    RecordingV4OttoResolveScheduleConflictBodyImpl result = new RecordingV4OttoResolveScheduleConflictBodyImpl();

    result.setSolutionId(jsonNode.getNullableString("solutionId"));

    result.applyDefaults();
    return result;
  }

  public static SCRATCHJsonNode fromObject(RecordingV4OttoResolveScheduleConflictBody object) {
    // Writes into a new mutable node made by the configured JSON factory.
    return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(RecordingV4OttoResolveScheduleConflictBody object, SCRATCHMutableJsonNode jsonNode) {
    // The target node is checked before the object, so a null node fails even when the object is
    // also null.
    Validate.notNull(jsonNode);

    // A null object gives null instead of a node that has no keys.
    if (object == null) {
      return null;
    }

    jsonNode.set("solutionId", object.solutionId());
    return jsonNode;
  }
}
