/*
 * Reads a JSON property into a root node that can expose it as an object, an array, or both.
 * deserialize returns null when the property is absent. Otherwise it tries the array view, keeping
 * null if that read throws, then takes the object view with getNode and wraps both in
 * JsonRootNode.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the inlinedContent property into a JsonRootNode.
 */
public class JsonDeserializerJsonNodeToJsonRootNode
{

    public SCRATCHJsonRootNode deserialize(SCRATCHJsonNode node, String key)
    {
        if (!node.hasProperty(key))
        {
            return null;
        }
        SCRATCHJsonArray array = null;
        try
        {
            array = node.getArray(key);
        }
        catch (Throwable ignored)
        {
            // The property is not an array
        }

        SCRATCHJsonNode objectNode = node.getNode(key);
        return new JsonRootNode(objectNode, array);

    }

    public void serialize(SCRATCHMutableJsonNode node, String key, SCRATCHJsonRootNode rootNode)
    {
        throw new RuntimeException("Not implemented");
    }

    public static class JsonRootNode implements SCRATCHJsonRootNode
    {
        /**
         * jsonArray stays null when the property could not be read as an array.
         */
        private final SCRATCHJsonNode jsonNode;
        private final SCRATCHJsonArray jsonArray;

        public JsonRootNode(SCRATCHJsonNode jsonNode, SCRATCHJsonArray jsonArray)
        {
            this.jsonNode = jsonNode;
            this.jsonArray = jsonArray;
        }

        @Override
        public List<SCRATCHJsonNode> getList()
        {
            // Copies the array's nodes into a new list on each call, so changes to the returned
            // list do not reach the wrapped array.
            List<SCRATCHJsonNode> list = new ArrayList<SCRATCHJsonNode>();
            for (int i = 0; i < jsonArray.size(); i++)
            {
                list.add(jsonArray.getNode(i));
            }
            return list;
        }

        @Override
        public SCRATCHJsonArray getArray()
        {
            return jsonArray;
        }

        @Override
        public SCRATCHJsonNode getObject()
        {
            return jsonNode;
        }

        @Override
        public void recycle()
        {

        }
    }
}
