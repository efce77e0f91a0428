/*
 * Converts TestImage values to and from SCRATCH JSON nodes. toObject reads six nullable strings
 * through TestImageImpl.Builder and then validates, and fromObject writes them back. toList and
 * fromList apply these to each element. The instance methods and the nested ListMapper adapt the
 * static methods to the HTTP mapper base class for a root object or a root array.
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

public class TestImageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TestImage>
{
    @Override
    public TestImage mapObject(SCRATCHJsonRootNode node)
    {
        return TestImageMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(TestImage testImage)
    {
        return TestImageMapper.fromObject(testImage).toString();
    }

    public static TestImage toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        // All six keys are read as nullable strings, and the required-field check runs only after
        // build. A missing optional URL therefore stays null, while a missing name, status or
        // usedReferenceUrl makes validateNonnull throw SCRATCHModelNullFieldException.
        TestImageImpl.Builder builder = TestImageImpl.builder();
        builder.name(node.getNullableString("name"));
        builder.status(node.getNullableString("status"));
        builder.usedReferenceUrl(node.getNullableString("usedReferenceUrl"));
        builder.url(node.getNullableString("url"));
        builder.diffUrl(node.getNullableString("diffUrl"));
        builder.contrastUrl(node.getNullableString("contrastUrl"));
        return builder.build().validateNonnull();
    }

    public static List<TestImage> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }

        List<TestImage> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // A null array gives null. Otherwise entries keep their JSON order, and the returned list
        // is unmodifiable.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(TestImage testImage)
    {
        return fromObject(testImage, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(TestImage testImage, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the null image test, and a null image returns null rather
        // than the node passed in.
        Validate.notNull(node);
        if (testImage == null)
        {
            return null;
        }

        // The three required keys are set unconditionally, even when the value is null.
        node.set("name", testImage.name());
        node.set("status", testImage.status());
        node.set("usedReferenceUrl", testImage.usedReferenceUrl());
        // The three URL keys are written only when non-null, so an absent URL is left out of the
        // JSON rather than set.
        if (testImage.url() != null)
        {
            node.set("url", testImage.url());
        }
        if (testImage.diffUrl() != null)
        {
            node.set("diffUrl", testImage.diffUrl());
        }
        if (testImage.contrastUrl() != null)
        {
            node.set("contrastUrl", testImage.contrastUrl());
        }
        return node;
    }

    public static SCRATCHJsonArray fromList(List<TestImage> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (TestImage object : list)
        {
            // A null element yields null from fromObject, and that null is added.
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<TestImage>>
    {
        @Override
        public List<TestImage> mapObject(SCRATCHJsonRootNode node)
        {
            return TestImageMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<TestImage> list)
        {
            return TestImageMapper.fromList(list).toString();
        }
    }
}
