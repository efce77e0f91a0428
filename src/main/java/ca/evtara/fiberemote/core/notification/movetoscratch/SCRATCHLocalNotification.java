/*
 * Declares the read-only contract for a local notification, which is serializable, plus two
 * helpers that move its string-to-string extras map into and out of a named child JSON node. The
 * serializer writes nothing when the map is null, and the deserializer returns null when the child
 * node is absent, so a null extras map stays null across a write and a read.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public interface SCRATCHLocalNotification extends Serializable {
    SCRATCHNotificationAction getAction();
    String getCancelledSuccessMessage();
    Map<String, String> getExtras();
    String getMessage();
    long getRepeatingIntervalInSec();
    KompatInstant getScheduledDate();
    String getScheduledSuccessMessage();
    String getTitle();
    String getUniqueId();
    class ExtrasDeserializer {
        /**
         * Copies each key of the child node into a new map, with its value read as a string; a
         * node whose key set is null yields an empty map rather than null.
         */
        public Map<String,String> deserialize(SCRATCHJsonNode parentNode, String extrasNodeName) {
            SCRATCHJsonNode extrasNode = parentNode.getNode(extrasNodeName);
            if (extrasNode == null)
                return null;

            Map<String,String> extras = new HashMap<>();

            Set<String> extrasKeys = extrasNode.keySet();
            if (extrasKeys != null) {
                for (String key : extrasKeys) {
                    extras.put(key, extrasNode.getString(key));
                }
            }

            return extras;
        }
    }
    class ExtrasSerializer {
        public void serialize(SCRATCHMutableJsonNode parentNode, String extrasNodeName, Map<String,String> extrasMap) {
            if (extrasMap == null)
                return;

            SCRATCHMutableJsonNode extrasNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            for (Map.Entry<String,String> extra : extrasMap.entrySet()) {
                extrasNode.set(extra.getKey(), extra.getValue());
            }

            parentNode.set(extrasNodeName, extrasNode);
        }
    }
}
