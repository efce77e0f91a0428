/*
 * Converts CreateTestBody values to and from SCRATCH JSON nodes and strings for the HTTP mapper
 * framework. On the read side, mapObject calls toObject, which fills a CreateTestBodyImpl one
 * field at a time. On the write side, objectToString calls fromObject, which copies the five
 * accessor values into a mutable node. The static helpers hold no state, and toList and fromList
 * apply the single-item conversions to each array element.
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

public class CreateTestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateTestBody> {
    @Override
    public CreateTestBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(CreateTestBody object) {
        return fromObject(object).toString();
    }

    public static CreateTestBody toObject(SCRATCHJsonNode node) {
        // A null node maps to null instead of an empty body, so callers must handle a null result.
        if (node == null) {
            return null;
        }
        CreateTestBodyImpl impl = new CreateTestBodyImpl();
        impl.setName(node.getNullableString("name"));
        impl.setRun(node.getNullableString("run"));
        impl.setTestDefinitionUniqueId(node.getNullableString("testDefinitionUniqueId"));
        impl.setStatus(node.getNullableString("status"));
        impl.setIndex(node.getInt("index"));
        // applyDefaults runs before validation, so any field that applyDefaults fills counts as
        // set when validateNonnull checks it; the value returned by validateNonnull is the one
        // handed back.
        impl.applyDefaults();
        return impl.validateNonnull();
    }

    public static List<CreateTestBody> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        // Elements are converted in index order and the list is wrapped as unmodifiable; an empty
        // array gives an empty list and a null array gives null.
        List<CreateTestBody> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(CreateTestBody object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CreateTestBody object, SCRATCHMutableJsonNode json) {
        // The target node is checked before the object, so a null node is passed to
        // Validate.notNull even when the object is null; a null object then returns null and
        // leaves the node untouched.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("name", object.name());
        json.set("run", object.run());
        json.set("testDefinitionUniqueId", object.testDefinitionUniqueId());
        json.set("status", object.status());
        json.set("index", object.index());
        return json;
    }

    public static SCRATCHJsonArray fromList(List<CreateTestBody> object) {
        if (object == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CreateTestBody item : object) {
            array.add(fromObject(item));
        }
        return array;
    }

    /**
     * Maps a JSON array root to a list of bodies and back through toList and fromList.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CreateTestBody>> {
        @Override
        public List<CreateTestBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return CreateTestBodyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<CreateTestBody> object) {
            return CreateTestBodyMapper.fromList(object).toString();
        }
    }
}
