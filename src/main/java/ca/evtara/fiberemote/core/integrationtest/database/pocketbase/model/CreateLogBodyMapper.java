/*
 * Converts between CreateLogBody and SCRATCH JSON nodes, one at a time or as arrays. Decoding
 * reads "id" and "test" into a new CreateLogBodyImpl and validates it, so a body where either
 * comes out null is rejected with an exception. Encoding writes the same two keys onto a mutable
 * node from the configured JSON factory, so an encoded body decodes back to an equal one.
 * ListMapper reuses the static helpers for JSON arrays.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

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

public class CreateLogBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateLogBody> {
    @Override
    public CreateLogBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(CreateLogBody value) {
        return fromObject(value).toString();
    }

    public static CreateLogBody toObject(SCRATCHJsonNode node) {
        // A null node gives null rather than an exception.
        if (node == null) return null;

        CreateLogBodyImpl impl = new CreateLogBodyImpl();
        impl.setId(node.getNullableString("id"));
        impl.setTest(node.getNullableString("test"));
        impl.applyDefaults();

        // Throws SCRATCHModelNullFieldException if id or test is null, otherwise returns the body.
        return impl.validateNonnull();
    }

    public static List<CreateLogBody> toList(SCRATCHJsonArray array) {
        if (array == null) return null;

        List<CreateLogBody> result = new ArrayList<CreateLogBody>();
        // Elements are decoded in order; one invalid element stops the whole list, and the result
        // is returned as an unmodifiable list.
        for (int i = 0; i < array.size(); i++) {
            result.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(CreateLogBody value) {
        return fromObject(value, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CreateLogBody value, SCRATCHMutableJsonNode node) {
        // The node is checked before the value, and a null value returns null instead of the node.
        Validate.notNull(node);

        if (value == null) {
            return null;
        }

        // Uses the same keys toObject reads, so encoding then decoding gives back the same values.
        node.set("id", value.id());
        node.set("test", value.test());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<CreateLogBody> list) {
        if (list == null) return null;

        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CreateLogBody value : list) {
            // A null element is added to the array as the null that fromObject returns for it.
            result.add(fromObject(value));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CreateLogBody>> {
        @Override
        public List<CreateLogBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return CreateLogBodyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<CreateLogBody> value) {
            return CreateLogBodyMapper.fromList(value).toString();
        }
    }
}
