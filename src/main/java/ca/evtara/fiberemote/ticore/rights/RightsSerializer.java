/*
 * Writes rights to JSON in the shape RightsDeserializer reads: under the given key, an object
 * mapping each profile name to an array of that field's int values.
 */
package ca.evtara.fiberemote.ticore.rights;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Map;

public class RightsSerializer
{
    public RightsSerializer()
    {

    }

    public void serialize(SCRATCHMutableJsonNode jsonNode, String key, RightsRegulated rights)
    {
        // Only Rights instances are written; any other RightsRegulated, null included, leaves the
        // node unchanged.
        if (rights instanceof Rights) {

            Map<String, ExternalizableRightsField> rightsFields = ((Rights)rights).getRightsFields();
            if (rightsFields != null)
            {
                SCRATCHMutableJsonNode rightsJsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
                for (Map.Entry<String, ExternalizableRightsField> entry : rightsFields.entrySet())
                {
                    SCRATCHMutableJsonArray rightsJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
                    for (int value : entry.getValue().values()) {
                        rightsJsonArray.add(value);
                    }
                    rightsJsonNode.set(entry.getKey(), rightsJsonArray);
                }
                // The key is set only after every profile has been added, so a partly built object
                // is never attached.
                jsonNode.set(key, rightsJsonNode);
            }
        }
    }
}
