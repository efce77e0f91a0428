/*
 * Converts rollback data between SCRATCH JSON trees and IntegrationTestsPrefKeyRollbackData
 * objects, in both directions. A data object holds four lists: boolean, enum, string and integer
 * entries. Each list is passed to the matching element mapper, so this class only ties the four
 * JSON keys to those mappers. The static toObject, toList, fromObject and fromList do the work,
 * while the instance methods and the nested ListMapper adapt them to the HTTP mapper base class
 * for one object or a root array.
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

public class IntegrationTestsPrefKeyRollbackDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IntegrationTestsPrefKeyRollbackData> {
    @Override public IntegrationTestsPrefKeyRollbackData mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override public String objectToString(IntegrationTestsPrefKeyRollbackData object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null. Otherwise each list comes from its element mapper, which returns
     * null when handed a null array, so a data object can carry null lists. Unlike the element
     * mappers, no nonnull check runs on the result here.
     */
    public static IntegrationTestsPrefKeyRollbackData toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        IntegrationTestsPrefKeyRollbackDataImpl object = new IntegrationTestsPrefKeyRollbackDataImpl();
        object.setBooleanValues(IntegrationTestsPrefKeyRollbackBooleanMapper.toList(node.getArray("booleanValues")));
        object.setEnumValues(IntegrationTestsPrefKeyRollbackEnumMapper.toList(node.getArray("enumValues")));
        object.setStringValues(IntegrationTestsPrefKeyRollbackStringMapper.toList(node.getArray("stringValues")));
        object.setIntegerValues(IntegrationTestsPrefKeyRollbackIntegerMapper.toList(node.getArray("integerValues")));
        object.applyDefaults();

        return object;
    }

    /**
     * Element order is kept and the returned list is read-only. One element that fails to map
     * stops the whole list with that exception.
     */
    public static List<IntegrationTestsPrefKeyRollbackData> toList(SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        List<IntegrationTestsPrefKeyRollbackData> collections = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            collections.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(collections);
    }

    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackData object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node check runs before the null-object check, so a null node fails even when the object
     * is null. Fields are written onto the given node, which is also what is returned.
     */
    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackData object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.set("booleanValues", IntegrationTestsPrefKeyRollbackBooleanMapper.fromList(object.booleanValues()));
        node.set("enumValues", IntegrationTestsPrefKeyRollbackEnumMapper.fromList(object.enumValues()));
        node.set("stringValues", IntegrationTestsPrefKeyRollbackStringMapper.fromList(object.stringValues()));
        node.set("integerValues", IntegrationTestsPrefKeyRollbackIntegerMapper.fromList(object.integerValues()));
        return node;
    }

    /**
     * Each element gets its own new node from the JSON factory, appended in list order.
     */
    public static SCRATCHJsonArray fromList(List<IntegrationTestsPrefKeyRollbackData> object) {
        if (object == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (IntegrationTestsPrefKeyRollbackData element : object) {
            array.add(fromObject(element));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IntegrationTestsPrefKeyRollbackData>> {
        @Override public List<IntegrationTestsPrefKeyRollbackData> mapObject(SCRATCHJsonRootNode node) {
            return IntegrationTestsPrefKeyRollbackDataMapper.toList(node.getArray());
        }

        @Override public String objectToString(List<IntegrationTestsPrefKeyRollbackData> object) {
            return IntegrationTestsPrefKeyRollbackDataMapper.fromList(object).toString();
        }
    }
}
