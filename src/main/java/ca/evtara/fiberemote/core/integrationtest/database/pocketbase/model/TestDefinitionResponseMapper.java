/*
 * Converts TestDefinitionResponse values to and from SCRATCH JSON nodes. The instance methods
 * serve the HTTP mapper base class by delegating to the static toObject and fromObject. toList and
 * fromList apply those to each element, and the nested ListMapper does the same for a root array.
 * Item records go to TestDefinitionRecordWithIdMapper in both directions, so this class handles
 * only the "totalItems" and "items" keys itself.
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

public class TestDefinitionResponseMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TestDefinitionResponse>
{
    @Override
    public TestDefinitionResponse mapObject(SCRATCHJsonRootNode node)
    {
        // The root must hold an object; a root array goes through ListMapper instead.
        return TestDefinitionResponseMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(TestDefinitionResponse response)
    {
        return TestDefinitionResponseMapper.fromObject(response).toString();
    }

    public static TestDefinitionResponse toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        // Unlike the other mappers here, this fills the implementation through setters rather than
        // a builder. applyDefaults runs before validateNonnull, so validation sees the object
        // after any defaults.
        TestDefinitionResponseImpl impl = new TestDefinitionResponseImpl();
        impl.setTotalItems(node.getInt("totalItems"));
        impl.setItems(TestDefinitionRecordWithIdMapper.toList(node.getArray("items")));
        impl.applyDefaults();
        return impl.validateNonnull();
    }

    /**
     * A null array gives null. Otherwise each node is mapped in index order and the result is
     * wrapped unmodifiable, so callers cannot add or remove entries.
     */
    public static List<TestDefinitionResponse> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }

        List<TestDefinitionResponse> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            list.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(TestDefinitionResponse response)
    {
        return fromObject(response, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(TestDefinitionResponse response, SCRATCHMutableJsonNode node)
    {
        // The target node is checked before the null response test, so a null node is rejected
        // even when the response is null. A null response returns null, not the empty node passed
        // in.
        Validate.notNull(node);
        if (response == null)
        {
            return null;
        }

        node.set("totalItems", response.totalItems());
        node.set("items", TestDefinitionRecordWithIdMapper.fromList(response.items()));
        return node;
    }

    public static SCRATCHJsonArray fromList(List<TestDefinitionResponse> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (TestDefinitionResponse object : list)
        {
            // A null element makes fromObject return null, and that null is what gets added.
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TestDefinitionResponse>>
    {
        @Override
        public List<TestDefinitionResponse> mapObject(SCRATCHJsonRootNode node)
        {
            // Expects the root to hold an array.
            return TestDefinitionResponseMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<TestDefinitionResponse> list)
        {
            return TestDefinitionResponseMapper.fromList(list).toString();
        }
    }
}
