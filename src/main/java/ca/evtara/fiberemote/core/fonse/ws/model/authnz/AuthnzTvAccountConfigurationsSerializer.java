/*
 * Writes a string map as one nested JSON object under a named field.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Map;

public class AuthnzTvAccountConfigurationsSerializer
{

    /**
     * The field is always set, so an empty map still produces an empty object. Each entry is
     * copied by looking its key up in the map.
     */
    public void serialize(SCRATCHMutableJsonNode jsonNode, String fieldName, Map<String, String> configurations)
    {
        SCRATCHMutableJsonNode configurationNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        for(String conKey : configurations.keySet())
        {
            configurationNode.set(conKey, configurations.get(conKey));
        }
        jsonNode.set(fieldName, configurationNode);
    }
}
