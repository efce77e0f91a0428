/*
 * Describes a push message made of a string data map, a notification and a recipient, plus the
 * serializer that writes the data map as a nested JSON object and reads it back.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

public interface FirebaseCloudMessagingMessage {

    Map<String, String> data();

    FirebaseCloudMessagingNotification notification();

    String to();

    class DataSerializer {
        /**
         * A null map writes nothing, so the key is absent rather than null; each entry becomes a
         * property of a new child node, e.g. {a=1} under "data" gives "data":{"a":"1"}.
         */
        public void serialize(SCRATCHMutableJsonNode json, String key, Map<String, String> data) {
            if (data == null) {
                return;
            }

            SCRATCHMutableJsonNode array = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                array.set(entry.getKey(), entry.getValue());
            }
            json.set(key, array);
        }

        public Map<String, String> deserialize(SCRATCHJsonNode json, String key) {
            // No "data" key reads back as a null map, as serialize writes none for one.
            if (!json.hasProperty(key)) {
                return null;
            }
            SCRATCHJsonNode node = json.getNode(key);
            // LinkedHashMap keeps entries in the order the node's keySet returns them.
            Map<String, String> data = new LinkedHashMap<>();
            for (String entryKey : node.keySet()) {
                data.put(entryKey, node.getNullableString(entryKey));
            }
            return data;
        }
    }
}
