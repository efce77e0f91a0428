/*
 * Describes a backend error entry by its code, messages per language and a fallback-URL flag. It
 * also provides a deserializer that reads the named JSON array and converts each node with
 * ErrorMessageMapper. The deserializer keys the resulting messages by lowercased language.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface ErrorInfo {
    String code();
    Map</* language */ String, ErrorMessage> localizedErrorMessages();
    boolean useFallbackURL();

    class ErrorMessageByLanguageDeserializer {
        public Map</* language */ String, ErrorMessage> deserialize(SCRATCHJsonNode rootNode, String property) {
            if (!rootNode.hasProperty(property)) {
                // Collections.emptyMap() is immutable, unlike the HashMap returned when the
                // property exists.
                return Collections.emptyMap();
            }
            Map<String, ErrorMessage> errorMessages = new HashMap<>();
            SCRATCHJsonArray localizedErrorMessagesArray = rootNode.getArray(property);
            for (int i = 0; i < localizedErrorMessagesArray.size(); i++) {
                ErrorMessage errorMessage = ErrorMessageMapper.toObject(localizedErrorMessagesArray.getNode(i));
                // Two entries whose languages differ only by case share one key, so the later one
                // wins.
                errorMessages.put(errorMessage.language().toLowerCase(), errorMessage);
            }
            return errorMessages;
        }
    }
}
