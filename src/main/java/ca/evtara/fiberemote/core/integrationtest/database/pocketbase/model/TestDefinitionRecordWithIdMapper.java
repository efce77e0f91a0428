/*
 * Converts between JSON nodes and TestDefinitionRecordWithId values, singly and as arrays. Reading
 * fills a TestDefinitionRecordWithIdImpl through its setters, then runs applyDefaults and
 * validateNonnull, so JSON lacking id, name, uniqueId or createdIn throws. Writing always sets id,
 * name, uniqueId, createdIn and isScreenshotTest, and adds description, note and deletedIn only
 * when they are non-null. toList and fromList map each element with the single-object methods, and
 * ListMapper exposes the list form through the HTTP mapper base class.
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

public class TestDefinitionRecordWithIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TestDefinitionRecordWithId> {

    /** This method calls toObject. */
    @Override
    public TestDefinitionRecordWithId mapObject(SCRATCHJsonRootNode input) {
        // A null object node in the root leads toObject to return null.
        return TestDefinitionRecordWithIdMapper.toObject(input.getObject());
    }

    /** This method calls fromObject. */
    @Override
    public String objectToString(TestDefinitionRecordWithId input) {
        // With a null input, fromObject returns null and calling toString on it throws
        // NullPointerException.
        return TestDefinitionRecordWithIdMapper.fromObject(input).toString();
    }

    /** Method used to map a SCRATCHJsonNode to a TestDefinitionRecordWithId */
    public static TestDefinitionRecordWithId toObject(SCRATCHJsonNode attributes) {
        if (attributes == null) {
            return null;
        }
        TestDefinitionRecordWithIdImpl output = new TestDefinitionRecordWithIdImpl();
        // Each string is read with a nullable getter. The required ones are checked together once
        // all fields are set.
        output.setId(attributes.getNullableString("id"));
        output.setName(attributes.getNullableString("name"));
        output.setDescription(attributes.getNullableString("description"));
        output.setNote(attributes.getNullableString("note"));
        output.setUniqueId(attributes.getNullableString("uniqueId"));
        output.setCreatedIn(attributes.getNullableString("createdIn"));
        output.setDeletedIn(attributes.getNullableString("deletedIn"));
        // The flag is primitive and is read with getBoolean, not a nullable getter.
        output.setIsScreenshotTest(attributes.getBoolean("isScreenshotTest"));
        output.applyDefaults();
        // Throws SCRATCHModelNullFieldException when id, name, uniqueId or createdIn is null, so
        // the returned record always carries an id.
        return output.validateNonnull();
    }

    /** Method used to map a SCRATCHJsonArray to a List of TestDefinitionRecordWithId objects. */
    public static List<TestDefinitionRecordWithId> toList(SCRATCHJsonArray nodes) {
        if (nodes == null) {
            return null;
        }
        List<TestDefinitionRecordWithId> output = new ArrayList<TestDefinitionRecordWithId>();
        // Preserves array order. The first element that fails validation aborts the whole list,
        // and null nodes become null entries.
        for (int i = 0; i < nodes.size(); i++) {
            output.add(toObject(nodes.getNode(i)));
        }
        // The returned list is a read-only view of the freshly built list.
        return Collections.unmodifiableList(output);
    }

    /** Method used to map TestDefinitionRecordWithId object to a SCRATCHJsonNode */
    public static SCRATCHJsonNode fromObject(TestDefinitionRecordWithId object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /** Method used to map TestDefinitionRecordWithId object to a SCRATCHJsonNode */
    public static SCRATCHJsonNode fromObject(TestDefinitionRecordWithId object, SCRATCHMutableJsonNode output) {
        // The output node is checked first, so a null output throws even when object is null.
        Validate.notNull(output);
        if (object == null) {
            return null;
        }
        // id and the other required keys are written even when their value is null.
        output.set("id", object.id());
        output.set("name", object.name());
        // Optional keys are omitted instead of being written as null.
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

    /** Method used to map a List of TestDefinitionRecordWithId objects to SCRATCHJsonArray */
    public static SCRATCHJsonArray fromList(List<TestDefinitionRecordWithId> objects) {
        if (objects == null) {
            return null;
        }
        SCRATCHMutableJsonArray output = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (TestDefinitionRecordWithId object : objects) {
            // A null list element maps to null, and that null is what gets added to the array.
            output.add(fromObject(object));
        }
        return output;
    }

    /** This is a List Mapper to map a List of TestDefinitionRecordWithId with the TestDefinitionRecordWithIdMapper.toList method. */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TestDefinitionRecordWithId>> {

        @Override
        public List<TestDefinitionRecordWithId> mapObject(SCRATCHJsonRootNode input) {
            // Expects the root to be a JSON array of records with ids.
            return TestDefinitionRecordWithIdMapper.toList(input.getArray());
        }

        @Override
        public String objectToString(List<TestDefinitionRecordWithId> object) {
            return TestDefinitionRecordWithIdMapper.fromList(object).toString();
        }
    }

}
