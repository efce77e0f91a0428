/*
 * Converts conflicted-recording entries between JSON nodes and objects, in both directions, one at
 * a time or as lists. Reading builds an Impl from the "recordingId" and "conflicted" keys, and
 * writing puts the same two keys into a mutable node made by the configured JSON factory. The
 * instance methods required by the HTTP mapper base delegate to the static helpers, and each
 * helper returns null when its input is null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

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

public class CompanionWsV4OttoConflictedRecordingMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording> {

    @Override
    public CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Takes the root's object node and hands it to toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording object) {
        // Serializes by building a fresh node through fromObject and printing it.
        return fromObject(object).toString();
    }

    public static CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        CompanionWsV4OttoConflictedRecordingImpl conflict = new CompanionWsV4OttoConflictedRecordingImpl();
        // The id is read as nullable, so an absent key leaves it null, while the flag goes through
        // getBoolean.
        conflict.setRecordingId(node.getNullableString("recordingId"));
        conflict.setConflicted(node.getBoolean("conflicted"));
        conflict.applyDefaults();
        return conflict;
    }

    public static List<CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording> list = new ArrayList<>();
        // Produces one entry per index, in array order, each built by toObject, so a null node
        // becomes a null entry.
        for (int i = 0; i < array.size(); ++i) {
            list.add(toObject(array.getNode(i)));
        }
        // The caller gets a read-only view and cannot add or remove entries.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording object, SCRATCHMutableJsonNode destination) {
        // The destination is checked before the null-object test, so a null destination fails even
        // when the object is null.
        Validate.notNull(destination);
        if (object == null) {
            return null;
        }
        destination.set("recordingId", object.recordingId());
        destination.set("conflicted", object.conflicted());
        return destination;
    }

    public static SCRATCHJsonArray fromList(List<CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CompanionWsV4OttoScheduledRecordingConflict.CompanionWsV4OttoConflictedRecording item : list) {
            // Each item gets its own new node from the one-argument fromObject.
            jsonArray.add(fromObject(item));
        }
        return jsonArray;
    }
}
