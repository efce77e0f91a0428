/*
 * Converts timer update request bodies between JSON nodes and objects, reading and writing the
 * keys frequency, keepAtMost, startPadding, endPadding, keepUntil and priority, each named after
 * its getter. mapObject and objectToString delegate to the static toObject and fromObject helpers.
 * toObject writes the values through the setters.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class UpdateTimerRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateTimerRequestBody> {

    @Override
    public UpdateTimerRequestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(UpdateTimerRequestBody object) {
        return fromObject(object).toString();
    }

    public static UpdateTimerRequestBody toObject(SCRATCHJsonNode node) {
        // A null node gives a null body instead of an empty one.
        if (node == null) return null;

        UpdateTimerRequestBodyImpl target = new UpdateTimerRequestBodyImpl();
        target.setFrequency(node.getNullableString("frequency"));
        target.setKeepAtMost(node.getInt("keepAtMost"));
        target.setStartPadding(node.getInt("startPadding"));
        target.setEndPadding(node.getInt("endPadding"));
        target.setKeepUntil(node.getNullableString("keepUntil"));
        target.setPriority(node.getInt("priority"));

        target.applyDefaults();
        return target;
    }

    public static SCRATCHJsonNode fromObject(UpdateTimerRequestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateTimerRequestBody source, SCRATCHMutableJsonNode node) {
        // The node is validated before the source is looked at, so a null node fails even for a
        // null source; a null source returns null and writes nothing.
        Validate.notNull(node);
        if (source == null) return null;

        node.set("frequency", source.frequency());
        node.set("keepAtMost", source.keepAtMost());
        node.set("startPadding", source.startPadding());
        node.set("endPadding", source.endPadding());
        node.set("keepUntil", source.keepUntil());
        node.set("priority", source.priority());

        return node;
    }
}
