/*
 * Writes and reads a duration as an ISO 8601 duration string under a given JSON key. Both
 * directions go through ISO8601DurationFormatter, which does all the formatting and parsing.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.formatting.ISO8601DurationFormatter;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ISO8601DurationSerializers {
    public void serialize(SCRATCHMutableJsonNode mutableJsonNode, String key, SCRATCHDuration value) {
        mutableJsonNode.set(key, ISO8601DurationFormatter.toString(value));
    }

    public SCRATCHDuration deserialize(SCRATCHJsonNode jsonNode, String key) {
        return ISO8601DurationFormatter.parse(jsonNode.getString(key));
    }
}
