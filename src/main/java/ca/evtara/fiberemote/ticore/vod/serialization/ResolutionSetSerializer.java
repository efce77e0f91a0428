/*
 * Writes a set of Resolution constants into a JSON field as an array of each constant's main
 * value, which is the shape ResolutionSetDeserializer reads back.
 */
package ca.evtara.fiberemote.ticore.vod.serialization;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Set;

public class ResolutionSetSerializer {

    public void serialize(SCRATCHMutableJsonNode node, String fieldName, Set<Resolution> properties) {
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        // Array order follows the set's iteration order, and an empty set still writes an empty
        // array under fieldName.
        for (Resolution value : properties) {
            jsonArray.add(value.getMainValue());
        }
        node.set(fieldName, jsonArray);
    }
}
