/*
 * Converts scheduled-recording conflicts between JSON nodes and objects in both directions.
 * toObject reads each field from a node into a new implementation instance and delegates the
 * conflicted recording array to its own mapper. fromObject writes the same six keys back to a
 * mutable node, and objectToString serializes that node.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CompanionWsV4OttoScheduledRecordingConflictMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CompanionWsV4OttoScheduledRecordingConflict>
{

    @Override
    public CompanionWsV4OttoScheduledRecordingConflict mapObject(SCRATCHJsonRootNode content)
    {
        // The root is unwrapped to its object node before the shared static conversion runs.
        return toObject(content.getObject());
    }

    @Override
    public String objectToString(CompanionWsV4OttoScheduledRecordingConflict object)
    {
        return fromObject(object).toString();
    }

    public static CompanionWsV4OttoScheduledRecordingConflict toObject(SCRATCHJsonNode node)
    {
        // A null node yields a null conflict rather than an empty one.
        if (node == null)
        {
            return null;
        }

        CompanionWsV4OttoScheduledRecordingConflictImpl impl = new CompanionWsV4OttoScheduledRecordingConflictImpl();
        // Missing id keys are read through the nullable getter, so they become null fields.
        impl.setKeepConflictedRecordingId(node.getNullableString("keepConflictedRecordingId"));
        impl.setRemoveConflictRecordingId(node.getNullableString("removeConflictRecordingId"));
        impl.setRemoveConflictSolutionId(node.getNullableString("removeConflictSolutionId"));
        impl.setKeepConflictedSolutionId(node.getNullableString("keepConflictedSolutionId"));
        // The array is converted element by element by the conflicted recording mapper.
        impl.setConflictedRecordings(CompanionWsV4OttoConflictedRecordingMapper.toList(node.getArray("conflictedRecordings")));
        impl.setAllowedConcurrentRecordingCount(node.getInt("allowedConcurrentRecordingCount"));
        impl.applyDefaults();
        return impl;
    }

    public static SCRATCHJsonNode fromObject(CompanionWsV4OttoScheduledRecordingConflict object)
    {
        // A fresh node from the configured JSON factory is filled, so each call gets its own
        // output.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CompanionWsV4OttoScheduledRecordingConflict source, SCRATCHMutableJsonNode mutableJsonNode)
    {
        // The target is checked before the source, so a null target fails even when the source is
        // null.
        Validate.notNull(mutableJsonNode);
        if (source == null)
        {
            return null;
        }

        mutableJsonNode.set("keepConflictedRecordingId", source.keepConflictedRecordingId());
        mutableJsonNode.set("removeConflictRecordingId", source.removeConflictRecordingId());
        mutableJsonNode.set("removeConflictSolutionId", source.removeConflictSolutionId());
        mutableJsonNode.set("keepConflictedSolutionId", source.keepConflictedSolutionId());
        mutableJsonNode.set("conflictedRecordings", CompanionWsV4OttoConflictedRecordingMapper.fromList(source.conflictedRecordings()));
        mutableJsonNode.set("allowedConcurrentRecordingCount", source.allowedConcurrentRecordingCount());
        // The node passed in is filled and returned, not a copy of it.
        return mutableJsonNode;
    }

}
