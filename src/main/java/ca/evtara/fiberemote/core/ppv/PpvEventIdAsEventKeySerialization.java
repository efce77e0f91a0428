/*
 * Maps a PpvEventKey to and from a single JSON string field holding its event id.
 */
package ca.evtara.fiberemote.core.ppv;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PpvEventIdAsEventKeySerialization {
    public void serialize(SCRATCHMutableJsonNode node, String key, PpvEventKey eventKey) {
        // A null key writes a null value under the given key.
        node.set(key, eventKey == null ? null : eventKey.eventId());
    }

    public PpvEventKey deserialize(SCRATCHJsonNode node, String key) {
        // Always builds a new key, never null, even when the node lacks the field.
        PpvEventKeyImpl object = new PpvEventKeyImpl();
        object.setEventId(node.getString(key));
        return object;
    }
}
