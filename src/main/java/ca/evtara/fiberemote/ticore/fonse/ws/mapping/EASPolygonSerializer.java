/*
 * Converts between a JSON array of strings under a key and a list of EASPolygon objects, with
 * EASPolygonUtil converting each string to a polygon and back. deserialize keeps only the polygons
 * that convert to non-null. serialize writes every polygon's string form into a new array and sets
 * that array on the node.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygon;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygonUtil;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.List;

public class EASPolygonSerializer
{
    public List<EASPolygon> deserialize(SCRATCHJsonNode sourceNode, String key)
    {
        SCRATCHJsonArray jsonArray = sourceNode.getArray(key);
        // The array length is the most elements the result can hold; null conversions can only
        // lower the count.
        List<EASPolygon> result = new ArrayList<EASPolygon>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); ++i)
        {
            String polygonRepresentation = jsonArray.getString(i);
            EASPolygon polygon = EASPolygonUtil.fromStringRepresentation(polygonRepresentation);
            // A null polygon is dropped rather than stored, so the list can be shorter than the
            // array and positions shift: an array of two strings where the first gives null yields
            // a one-element list holding the second.
            if (polygon != null)
            {
                result.add(polygon);
            }
        }
        return result;
    }

    public void serialize(SCRATCHMutableJsonNode sourceNode, String key, List<EASPolygon> value)
    {
        Validate.notNull(sourceNode);
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        // Iterating value directly means a null list fails here; list order is kept in the array.
        for (EASPolygon polygon : value)
        {
            jsonArray.add(EASPolygonUtil.toStringRepresentation(polygon));
        }
        sourceNode.set(key, jsonArray);
    }
}
