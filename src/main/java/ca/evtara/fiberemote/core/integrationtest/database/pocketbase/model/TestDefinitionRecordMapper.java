/*
 * Converts between JSON nodes and TestDefinitionRecord values, for single objects and for arrays.
 * Reading goes node to TestDefinitionRecordImpl via the setters, then applyDefaults, then
 * validateNonnull, so a record missing a required value makes the read throw. Writing always sets
 * name, uniqueId, createdIn and isScreenshotTest, and sets description, note and deletedIn only
 * when they are non-null. The list methods apply the single-object methods to each element, and
 * ListMapper plugs them into the HTTP mapper base class.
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

public class TestDefinitionRecordMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TestDefinitionRecord> {

    /** This method calls toObject. */
    @Override
    public TestDefinitionRecord mapObject(SCRATCHJsonRootNode input) {
        // Takes the root's object node. If that is null, toObject returns null.
        return TestDefinitionRecordMapper.toObject(input.getObject());
    }

    /** This method calls fromObject. */
    @Override
    public String objectToString(TestDefinitionRecord input) {
        // For a null input, fromObject returns null and the toString call then throws
        // NullPointerException.
        return TestDefinitionRecordMapper.fromObject(input).toString();
    }

    /** Method used to map a SCRATCHJsonNode to a TestDefinitionRecord */
    public static TestDefinitionRecord toObject(SCRATCHJsonNode attributes) {
        if (attributes == null) {
            return null;
        }
        TestDefinitionRecordImpl output = new TestDefinitionRecordImpl();
        // Every key is read with a nullable getter, so a missing required value is caught by the
        // single validation at the end rather than here.
        output.setName(attributes.getNullableString("name"));
        output.setDescription(attributes.getNullableString("description"));
        output.setNote(attributes.getNullableString("note"));
        output.setUniqueId(attributes.getNullableString("uniqueId"));
        output.setCreatedIn(attributes.getNullableString("createdIn"));
        output.setDeletedIn(attributes.getNullableString("deletedIn"));
        // The flag is a primitive, so it is read with getBoolean instead of a nullable getter.
        output.setIsScreenshotTest(attributes.getBoolean("isScreenshotTest"));
        output.applyDefaults();
        // Throws SCRATCHModelNullFieldException when name, uniqueId or createdIn is null, so no
        // record without them is returned.
        return output.validateNonnull();
    }

    /** Method used to map a SCRATCHJsonArray to a List of TestDefinitionRecord objects. */
    public static List<TestDefinitionRecord> toList(SCRATCHJsonArray nodes) {
        if (nodes == null) {
            return null;
        }
        List<TestDefinitionRecord> output = new ArrayList<TestDefinitionRecord>();
        // Elements are mapped in array order. One element that fails validation throws and aborts
        // the whole list, and a null node becomes a null list entry.
        for (int i = 0; i < nodes.size(); i++) {
            output.add(toObject(nodes.getNode(i)));
        }
        // Callers receive a read-only view and cannot add or remove records.
        return Collections.unmodifiableList(output);
    }

    /** Method used to map TestDefinitionRecord object to a SCRATCHJsonNode */
    public static SCRATCHJsonNode fromObject(TestDefinitionRecord object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /** Method used to map TestDefinitionRecord object to a SCRATCHJsonNode */
    public static SCRATCHJsonNode fromObject(TestDefinitionRecord object, SCRATCHMutableJsonNode output) {
        // output is checked before object, so a null output fails even when object is null.
        Validate.notNull(output);
        if (object == null) {
            return null;
        }
        // Required keys are written unconditionally, passing their value as is even when null.
        output.set("name", object.name());
        // Optional keys are left out entirely when their value is null.
        if (object.description() != null) {
            output.set("description", object.description());
        }
        if (object.note() != null) {
            output.set("note", object.note());
        }
        output.set("uniqueId", object.uniqueId());
        output.set("createdIn", object.createdIn());
        if (object.deletedIn() != null) {
            output.set("deletedIn", object.deletedIn());
        }
        output.set("isScreenshotTest", object.isScreenshotTest());
        return output;
    }

    /** Method used to map a List of TestDefinitionRecord objects to SCRATCHJsonArray */
    public static SCRATCHJsonArray fromList(List<TestDefinitionRecord> objects) {
        if (objects == null) {
            return null;
        }
        SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (TestDefinitionRecord object : objects) {
            // A null element makes fromObject return null, and that null is what gets added.
            output.add(fromObject(object));
        }
        return output;
    }

    /** This is a List Mapper to map a List of TestDefinitionRecord with the TestDefinitionRecordMapper.toList method. */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TestDefinitionRecord>> {

        @Override
        public List<TestDefinitionRecord> mapObject(SCRATCHJsonRootNode input) {
            // The root is read as an array, so this mapper is for responses whose top level is a
            // list of records.
            return TestDefinitionRecordMapper.toList(input.getArray());
        }

        @Override
        public String objectToString(List<TestDefinitionRecord> object) {
            return TestDefinitionRecordMapper.fromList(object).toString();
        }
    }

}
