/*
 * Converts Screenshot objects to and from JSON objects with "name" and "url" fields, with
 * ListMapper doing the same for JSON arrays. Reading goes through toObject, which fills a
 * ScreenshotImpl and runs validateNonnull, so an entry whose name or URL reads as null throws
 * SCRATCHModelNullFieldException. Writing goes through fromObject, which sets both fields on a new
 * mutable node. A null input yields null at each level instead of an empty result.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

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

public class ScreenshotMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Screenshot>
{
    @Override
    public Screenshot mapObject(SCRATCHJsonRootNode node)
    {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(Screenshot object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null instead of an object, so a list read from an array can contain
     * nulls.
     */
    public static Screenshot toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        ScreenshotImpl obj = new ScreenshotImpl();
        obj.setName(node.getNullableString("name"));
        obj.setUrl(node.getNullableString("url"));
        obj.applyDefaults();
        // Throws instead of returning a partly filled object when either field is null.
        return obj.validateNonnull();
    }


    /**
     * Reads elements by index in array order and returns a list that cannot be modified.
     */
    public static List<Screenshot> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<Screenshot> items = new ArrayList<Screenshot>();
        for (int i = 0; i < array.size(); i++)
        {
            items.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(items);
    }

    public static SCRATCHJsonNode fromObject(Screenshot obj)
    {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());

    }

    /**
     * The node is checked for null before obj, so a null node fails even when obj is null.
     */
    public static SCRATCHJsonNode fromObject(Screenshot obj, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        if (obj == null)
        {
            return null;
        }
        node.set("name", obj.name());
        node.set("url", obj.url());
        return node;
    }

    /**
     * Each element gets its own new node from the configured JSON factory.
     */
    public static SCRATCHJsonArray fromList(List<Screenshot> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray arrayNode = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (Screenshot item : list)
        {
            arrayNode.add(fromObject(item));
        }
        return arrayNode;
    }

    /**
     * Maps a whole JSON array of references, the shape the reference fixture receives as a List of
     * Screenshot.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<java.util.List<Screenshot>>
    {
        @Override
        public List<Screenshot> mapObject(SCRATCHJsonRootNode node)
        {
            return toList(node.getArray());
        }

        @Override
        public String objectToString(List<Screenshot> object)
        {
            return fromList(object).toString();
        }
    }
}
