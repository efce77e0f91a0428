package ca.evtara.fiberemote.core.fonse.ws.mapping;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Json deserializer to go from a json structure to a Map<SCRATCHKeyType, Boolean>.
 *
 * Example of json structure : { "title": true, "description" : false }
 */
public class KeyTypeBooleanMapDeserializer<T extends SCRATCHKeyType> {
	private final T[] keyTypes;

	public KeyTypeBooleanMapDeserializer(T[] keyTypes) {
		this.keyTypes = keyTypes;
	}

	/**
	 * Returns an empty map when the field is absent. Otherwise only keys listed in keyTypes that
	 * hold a non-null boolean are kept, and other keys are ignored.
	 */
	public Map<T, Boolean> deserialize(SCRATCHJsonNode node, String fieldName) {
		SCRATCHJsonNode booleansNode = node.getNode(fieldName);
		if (booleansNode == null) {
			return Collections.emptyMap();
		}

		Map<T, Boolean> booleanMap = new HashMap<T, Boolean>();
		for (T keyType : keyTypes) {
			Boolean value = booleansNode.getNullableBoolean(keyType.getKey());
			if (value != null) {
				booleanMap.put(keyType, value);
			}
		}
		// The result is read-only, so callers must copy it before changing it.
		return Collections.unmodifiableMap(booleanMap);
	}
}
