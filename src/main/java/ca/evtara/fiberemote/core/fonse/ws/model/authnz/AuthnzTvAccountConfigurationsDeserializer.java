/*
 * Reads one nested JSON object under a named field into a map of string keys to string values.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AuthnzTvAccountConfigurationsDeserializer
{

    /**
     * A missing field or an object with no keys gives the shared empty map, which rejects changes.
     * Otherwise each key maps to its getString value in a new HashMap, so callers cannot rely on
     * being able to modify the result.
     */
    public Map<String, String> deserialize(SCRATCHJsonNode jsonNode, String fieldName)
    {
        SCRATCHJsonNode configurationNode = jsonNode.getNode(fieldName);
        if(configurationNode == null)
        {
            return Collections.emptyMap();
        }

        if((configurationNode.keySet().size() == 0))
        {
            return Collections.emptyMap();
        }

        Map<String, String> configurations = new HashMap<>();
        for(String conKey : configurationNode.keySet())
        {
            configurations.put(conKey, configurationNode.getString(conKey));
        }
        return configurations;
    }
}
