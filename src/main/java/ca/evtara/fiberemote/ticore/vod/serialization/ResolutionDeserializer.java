/*
 * Looks up the Resolution constant whose accepted values contain the string read from a JSON
 * field, and falls back to UNKNOWN when no constant lists that string.
 */
package ca.evtara.fiberemote.ticore.vod.serialization;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class ResolutionDeserializer {
    public Resolution deserialize(SCRATCHJsonNode jsonNode, String fieldName) {
        String resolution = jsonNode.getString(fieldName);
        return findMatchingValueFor(resolution);
    }

    public static Resolution findMatchingValueFor(String resolution) {
        Resolution[] values = Resolution.values();
        // Constants are checked in declaration order, so if two constants both list the same
        // string, the earlier one wins.
        for (Resolution value : values) {
            if (value.getValues().contains(resolution)) {
                return value;
            }
        }
        return Resolution.UNKNOWN;
    }
}
