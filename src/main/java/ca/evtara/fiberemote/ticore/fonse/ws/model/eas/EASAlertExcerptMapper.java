/*
 * Converts between JSON nodes and alert excerpts in both directions, reading and writing the id
 * under the JSON key "id". Parsing runs toObject, then applyDefaults, then validateNonnull, so an
 * object without an id fails with SCRATCHModelNullFieldException instead of yielding a partial
 * excerpt. toList applies the same steps to each element, and fromList calls fromObject for each
 * element, each on a fresh node.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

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

public class EASAlertExcerptMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EASAlertExcerpt>
{
    @Override
    public EASAlertExcerpt mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EASAlertExcerpt object)
    {
        return fromObject(object).toString();
    }

    public static EASAlertExcerpt toObject(SCRATCHJsonNode jsonNode)
    {
        // A null node yields null rather than an exception.
        if (jsonNode == null) return null;
        EASAlertExcerptImpl instance = new EASAlertExcerptImpl();
        instance.setAlertId(jsonNode.getNullableString("id"));

        return instance.applyDefaults().validateNonnull();
    }

    public static List<EASAlertExcerpt> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null) return null;
        List<EASAlertExcerpt> list = new ArrayList<EASAlertExcerpt>();
        for (int i = 0, row = jsonArray.size(); i < row; i++)
        {
            list.add(toObject(jsonArray.getNode(i)));
        }

        // The result is read-only; a null array yields null, not an empty list, leaving any
        // defaulting to the caller.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(EASAlertExcerpt instance)
    {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EASAlertExcerpt instance, SCRATCHMutableJsonNode jsonNode)
    {
        // The node is checked before the instance, so a null node fails even when the instance is
        // null.
        Validate.notNull(jsonNode);

        if (instance == null) return null;
        jsonNode.set("id", instance.getAlertId());
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<EASAlertExcerpt> list)
    {
        if (list == null) return null;
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EASAlertExcerpt instance : list)
        {
            jsonArray.add(fromObject(instance));
        }
        return jsonArray;
    }
}
