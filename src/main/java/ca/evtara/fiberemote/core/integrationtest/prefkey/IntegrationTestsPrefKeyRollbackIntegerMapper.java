/*
 * Converts integer rollback entries between SCRATCH JSON nodes and
 * IntegrationTestsPrefKeyRollbackInteger objects. Reading takes "key" as a nullable string and
 * "value" as a nullable int into an IntegerImpl, then checks that both are present. Writing puts
 * the two accessors back under those keys. Static methods do the conversion, and the instance
 * methods and the nested ListMapper plug them into the HTTP mapper base class for one object or a
 * root array.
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

public class IntegrationTestsPrefKeyRollbackIntegerMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IntegrationTestsPrefKeyRollbackInteger> {
    @Override
    public IntegrationTestsPrefKeyRollbackInteger mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(IntegrationTestsPrefKeyRollbackInteger object) {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. Otherwise a missing key or value ends in
     * SCRATCHModelNullFieldException from validateNonnull, instead of an entry with nulls.
     */
    public static IntegrationTestsPrefKeyRollbackInteger toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        IntegrationTestsPrefKeyRollbackIntegerImpl object = new IntegrationTestsPrefKeyRollbackIntegerImpl();
        object.setKey(node.getNullableString("key"));
        object.setValue(node.getNullableInt("value"));
        object.applyDefaults();

        return object.validateNonnull();
    }

    /**
     * A null array gives null. Otherwise the list keeps the array order and callers cannot modify
     * it.
     */
    public static List<IntegrationTestsPrefKeyRollbackInteger> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<IntegrationTestsPrefKeyRollbackInteger> collections = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            collections.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(collections);
    }

    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackInteger object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Validate.notNull runs first, so a null target node fails even when the object is null. A
     * null object returns null and leaves the node untouched.
     */
    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackInteger object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("key", object.key());
        node.set("value", object.value());
        return node;
    }

    /**
     * Builds a fresh JSON array, adding one new node per element in list order.
     */
    public static SCRATCHJsonArray fromList(List<IntegrationTestsPrefKeyRollbackInteger> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (IntegrationTestsPrefKeyRollbackInteger element : object) {
            array.add(fromObject(element));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IntegrationTestsPrefKeyRollbackInteger>> {
        @Override
        public List<IntegrationTestsPrefKeyRollbackInteger> mapObject(SCRATCHJsonRootNode node) {
            return IntegrationTestsPrefKeyRollbackIntegerMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<IntegrationTestsPrefKeyRollbackInteger> object) {
            return IntegrationTestsPrefKeyRollbackIntegerMapper.fromList(object).toString();
        }
    }
}
