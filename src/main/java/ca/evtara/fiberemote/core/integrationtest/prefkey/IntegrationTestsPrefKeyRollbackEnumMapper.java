/*
 * Converts enum rollback entries between SCRATCH JSON nodes and
 * IntegrationTestsPrefKeyRollbackEnum objects. Reading fills an EnumImpl from the "key", "value"
 * and "className" strings, then checks that none is null. Writing copies the three accessors back
 * under the same keys. The static methods hold the logic, and the instance methods and the nested
 * ListMapper expose them to the HTTP mapper base class for one object or a root array.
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

public class IntegrationTestsPrefKeyRollbackEnumMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IntegrationTestsPrefKeyRollbackEnum> {
    @Override
    public IntegrationTestsPrefKeyRollbackEnum mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(IntegrationTestsPrefKeyRollbackEnum object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null without checks. Otherwise fields are read as nullable, so a missing
     * one reaches validateNonnull, which throws SCRATCHModelNullFieldException naming it instead
     * of returning a partly filled entry.
     */
    public static IntegrationTestsPrefKeyRollbackEnum toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        IntegrationTestsPrefKeyRollbackEnumImpl object = new IntegrationTestsPrefKeyRollbackEnumImpl();
        object.setKey(node.getNullableString("key"));
        object.setValue(node.getNullableString("value"));
        object.setClassName(node.getNullableString("className"));
        object.applyDefaults();

        return object.validateNonnull();
    }

    /**
     * A null array gives null, not an empty list, and an empty array gives an empty read-only
     * list. Order follows the array index.
     */
    public static List<IntegrationTestsPrefKeyRollbackEnum> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<IntegrationTestsPrefKeyRollbackEnum> collections = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            collections.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(collections);
    }

    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackEnum object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node is checked before the object, so a null node fails even for a null object.
     */
    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackEnum object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("key", object.key());
        node.set("value", object.value());
        node.set("className", object.className());
        return node;
    }

    /**
     * Builds a fresh JSON array with one new node per element, in list order.
     */
    public static SCRATCHJsonArray fromList(List<IntegrationTestsPrefKeyRollbackEnum> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (IntegrationTestsPrefKeyRollbackEnum element : object) {
            array.add(fromObject(element));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IntegrationTestsPrefKeyRollbackEnum>> {
        @Override
        public List<IntegrationTestsPrefKeyRollbackEnum> mapObject(SCRATCHJsonRootNode node) {
            return IntegrationTestsPrefKeyRollbackEnumMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<IntegrationTestsPrefKeyRollbackEnum> object) {
            return IntegrationTestsPrefKeyRollbackEnumMapper.fromList(object).toString();
        }
    }
}
