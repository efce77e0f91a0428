/*
 * Converts EPG v3 program categories between JSON and EpgV3ProgramCategory objects. The JSON key
 * "category" maps to the name and "subcategory" to the subcategory name. Single nodes, arrays and
 * HTTP payloads go through the same static methods, with null in and null out at each level.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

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

public class EpgV3ProgramCategoryMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgV3ProgramCategory>
{
    @Override
    public EpgV3ProgramCategory mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EpgV3ProgramCategory object)
    {
        return fromObject(object).toString();
    }

    public static EpgV3ProgramCategory toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        EpgV3ProgramCategoryImpl persistedEpgV3Category = new EpgV3ProgramCategoryImpl();
        persistedEpgV3Category.setName(node.getNullableString("category"));
        persistedEpgV3Category.setSubcategoryName(node.getNullableString("subcategory"));
        // Runs after both setters, so the defaults act on the values read from JSON.
        persistedEpgV3Category.applyDefaults();
        return persistedEpgV3Category;
    }

    /**
     * A null array gives null, and an empty array gives an empty list. Each element goes through
     * toObject, so a null element node becomes a null entry. The result is unmodifiable.
     */
    public static List<EpgV3ProgramCategory> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<EpgV3ProgramCategory> epgV3Categories = new ArrayList<EpgV3ProgramCategory>();
        for (int i = 0; i < array.size(); i++)
        {
            epgV3Categories.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(epgV3Categories);
    }

    public static SCRATCHJsonNode fromObject(EpgV3ProgramCategory model)
    {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * A null node fails validation even when the model is null. A null model returns null without
     * writing anything, and otherwise both keys are written into the caller's node.
     */
    public static SCRATCHJsonNode fromObject(EpgV3ProgramCategory model, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        if (model == null)
        {
            return null;
        }
        node.set("category", model.getName());
        node.set("subcategory", model.getSubcategoryName());
        return node;
    }

    /**
     * A null list gives null. Each element is written to its own new node, and a null element
     * makes fromObject return null, which is what gets added.
     */
    public static SCRATCHJsonArray fromList(List<EpgV3ProgramCategory> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EpgV3ProgramCategory currentObject : list)
        {
            array.add(fromObject(currentObject));
        }
        return array;
    }
}
