/*
 * Maps ResolveConflictBody to and from JSON under the single key solutionId. Reading goes through
 * the ResolveConflictBodyImpl builder. Writing sets the key on a mutable node, which is either a
 * fresh one from the configured factory or one the caller supplies. The instance methods mapObject
 * and objectToString delegate to these static methods.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ResolveConflictBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ResolveConflictBody> {
    @Override
    public ResolveConflictBody mapObject(SCRATCHJsonRootNode object) {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(ResolveConflictBody object) {
        return fromObject(object).toString();
    }

    public static ResolveConflictBody toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        ResolveConflictBodyImpl.Builder builder = ResolveConflictBodyImpl.builder();
        builder.solutionId(json.getNullableString("solutionId"));
        return builder.build();
    }

    public static SCRATCHJsonNode fromObject(ResolveConflictBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(ResolveConflictBody object, SCRATCHMutableJsonNode json) {
        // The node argument is validated first, so it must be non-null even when the object is
        // null; a null object then returns null rather than the node.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("solutionId", object.solutionId());
        return json;
    }

}
