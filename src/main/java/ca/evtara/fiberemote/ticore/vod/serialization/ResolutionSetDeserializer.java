/*
 * Reads a JSON array of resolution strings into a read-only set of Resolution constants, matching
 * each entry with ResolutionDeserializer.findMatchingValueFor.
 */
package ca.evtara.fiberemote.ticore.vod.serialization;

import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ResolutionSetDeserializer {

    public Set<Resolution> deserialize(SCRATCHJsonNode jsonNode, String fieldName) {
        SCRATCHJsonArray availableResolutions = jsonNode.getArray(fieldName);
        // A missing field gives an empty set rather than null, so callers can iterate the result
        // without checking it.
        if (availableResolutions == null) {
            return Collections.emptySet();
        }
        // Because this is a set, duplicates collapse: two different strings that both match
        // nothing add only one UNKNOWN.
        Set<Resolution> resolutions = new HashSet<>();
        for (int i = 0; i < availableResolutions.size(); i++) {
            String resolution = availableResolutions.getString(i);
            resolutions.add(ResolutionDeserializer.findMatchingValueFor(resolution));
        }
        return Collections.unmodifiableSet(resolutions);
    }
}
