/*
 * Maps IntegrationTestsPrefKeyRollbackString values to and from JSON objects with "key" and
 * "value" string fields, either singly or as arrays. The instance methods mapObject and
 * objectToString delegate to the static toObject and fromObject helpers, and the nested ListMapper
 * does the same for lists through toList and fromList. Parsing fills an
 * IntegrationTestsPrefKeyRollbackStringImpl, applies its defaults and returns the result of
 * validateNonnull. Serializing writes the two fields into a fresh mutable node from the configured
 * JSON factory.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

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

public class IntegrationTestsPrefKeyRollbackStringMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IntegrationTestsPrefKeyRollbackString>
{
    @Override
    public IntegrationTestsPrefKeyRollbackString mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(IntegrationTestsPrefKeyRollbackString object) {
        return fromObject(object).toString();
    }

    public static IntegrationTestsPrefKeyRollbackString toObject(SCRATCHJsonNode node) {
        // A null node maps to null rather than to an object, so a list built by toList can hold
        // null entries.
        if (node == null) return null;
        IntegrationTestsPrefKeyRollbackStringImpl object = new IntegrationTestsPrefKeyRollbackStringImpl();

        object.setKey(node.getNullableString("key"));
        object.setValue(node.getNullableString("value"));

        // Defaults are applied before validateNonnull so that the check runs on the object after
        // defaulting.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<IntegrationTestsPrefKeyRollbackString> toList(SCRATCHJsonArray array) {
        if (array == null) return null;
        List<IntegrationTestsPrefKeyRollbackString> list = new ArrayList<IntegrationTestsPrefKeyRollbackString>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        // The returned list is read-only, and a null array maps to null rather than to an empty
        // list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackString object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackString object, SCRATCHMutableJsonNode mutableJsonNode) {
        // The target node must be non-null even when object is null, because this check runs
        // first.
        Validate.notNull(mutableJsonNode);
        if (object == null) return null;
        mutableJsonNode.set("key", object.key());
        mutableJsonNode.set("value", object.value());
        return mutableJsonNode;
    }

    public static SCRATCHJsonArray fromList(List<IntegrationTestsPrefKeyRollbackString> list) {
        if (list == null) return null;
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (IntegrationTestsPrefKeyRollbackString object : list) {
            // A null element makes fromObject return null, and that null is added to the array as
            // is.
            array.add(fromObject(object));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IntegrationTestsPrefKeyRollbackString>> {
        @Override
        public List<IntegrationTestsPrefKeyRollbackString> mapObject(SCRATCHJsonRootNode node) {
            return toList(node.getArray());
        }

        @Override
        public String objectToString(List<IntegrationTestsPrefKeyRollbackString> object) {
            return fromList(object).toString();
        }
    }
}
