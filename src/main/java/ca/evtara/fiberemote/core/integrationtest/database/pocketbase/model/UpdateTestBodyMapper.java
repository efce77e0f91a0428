/*
 * Converts UpdateTestBody values to and from SCRATCH JSON nodes. toObject fills
 * UpdateTestBodyImpl.Builder from five keys and validates, and fromObject writes all five back.
 * toList and fromList apply these to each element. The instance methods and the nested ListMapper
 * adapt the statics to the HTTP mapper base class for a root object or a root array.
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

public class UpdateTestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<UpdateTestBody>
{
    @Override
    public UpdateTestBody mapObject(SCRATCHJsonRootNode node)
    {
        return UpdateTestBodyMapper.toObject(node.getObject());
    }

    @Override
    public String objectToString(UpdateTestBody updateTestBody)
    {
        return UpdateTestBodyMapper.fromObject(updateTestBody).toString();
    }

    public static UpdateTestBody toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        // The three strings are read as nullable and checked only after build. A missing status,
        // report or images therefore surfaces as SCRATCHModelNullFieldException from
        // validateNonnull.
        UpdateTestBodyImpl.Builder builder = UpdateTestBodyImpl.builder();
        builder.status(node.getNullableString("status"));
        builder.report(node.getNullableString("report"));
        // Times are read with getLong, and the null check never covers them.
        builder.startTime(node.getLong("startTime"));
        builder.endTime(node.getLong("endTime"));
        builder.images(node.getNullableString("images"));
        return builder.build().validateNonnull();
    }

    public static List<UpdateTestBody> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }

        List<UpdateTestBody> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // A null array gives null. Otherwise entries keep array order in an unmodifiable list.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(UpdateTestBody updateTestBody)
    {
        return fromObject(updateTestBody, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(UpdateTestBody updateTestBody, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the null body test, and a null body returns null, not the
        // node passed in.
        Validate.notNull(node);
        if (updateTestBody == null)
        {
            return null;
        }

        // Unlike TestImageMapper, this writes every key unconditionally, including null strings
        // and zero times.
        node.set("status", updateTestBody.status());
        node.set("report", updateTestBody.report());
        node.set("startTime", updateTestBody.startTime());
        node.set("endTime", updateTestBody.endTime());
        node.set("images", updateTestBody.images());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<UpdateTestBody> list)
    {
        if (list == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (UpdateTestBody object : list)
        {
            // A null element produces null from fromObject, and that null is then added.
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<UpdateTestBody>>
    {
        @Override
        public List<UpdateTestBody> mapObject(SCRATCHJsonRootNode node)
        {
            return UpdateTestBodyMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<UpdateTestBody> list)
        {
            return UpdateTestBodyMapper.fromList(list).toString();
        }
    }
}
