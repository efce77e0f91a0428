/*
 * Converts between a JSON array of strings stored under a key and a list of EASCircle objects,
 * with EASCircleUtil turning each string into a circle and back. deserialize reads the array and
 * keeps only the entries that convert to a non-null circle. serialize builds a fresh array from
 * the list and sets it on the node under the same key.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircle;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircleUtil;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.List;

public class EASCircleSerializer
{
    public List<EASCircle> deserialize(SCRATCHJsonNode sourceNode, String key)
    {
        SCRATCHJsonArray jsonArray = sourceNode.getArray(key);
        // The capacity is the array length, which is an upper bound, because skipped entries only
        // make the list shorter.
        List<EASCircle> result = new ArrayList<EASCircle>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); ++i)
        {
            String circleRepresentation = jsonArray.getString(i);
            EASCircle circle = EASCircleUtil.fromStringRepresentation(circleRepresentation);
            // Entries for which fromStringRepresentation returns null are left out, so result
            // indices need not match array indices: an array of three strings whose second
            // converts to null gives a two-element list.
            if (circle != null)
            {
                result.add(circle);
            }
        }
        return result;
    }

    public void serialize(SCRATCHMutableJsonNode sourceNode, String key, List<EASCircle> value)
    {
        Validate.notNull(sourceNode);
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        // value must not be null because the loop iterates it directly; an empty list still sets
        // an empty array under key.
        for (EASCircle circle : value)
        {
            jsonArray.add(EASCircleUtil.toStringRepresentation(circle));
        }
        sourceNode.set(key, jsonArray);
    }

}
