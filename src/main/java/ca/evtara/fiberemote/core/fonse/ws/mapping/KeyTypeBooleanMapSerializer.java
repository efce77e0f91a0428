/*
 * Writes a map from enum constants to booleans into a JSON node as one nested object under the
 * given field name. The key-type array passed to the constructor is the table
 * SCRATCHKeyTypeMapper.toKey uses to turn each constant into its JSON key.
 */
package ca.evtara.fiberemote.core.fonse.ws.mapping;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Map;

/**
 * Json serializer to go from a Map<SCRATCHKeyTypeWithValue, Boolean> to a json structure.
 *
 * Result : { "title": true, "description" : false }
 */
public class KeyTypeBooleanMapSerializer<T extends Enum> {
	private final SCRATCHKeyTypeWithValue<T>[] keyTypes;

	public KeyTypeBooleanMapSerializer(SCRATCHKeyTypeWithValue<T>[] keyTypes) {
		this.keyTypes = keyTypes;
	}

	public void serialize(SCRATCHMutableJsonNode node, String fieldName, Map<T, Boolean> booleanMap) {
		final SCRATCHMutableJsonNode mutableJsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
		// Each entry becomes one field of the new object. An empty map still attaches an empty
		// object, while a null map throws NullPointerException at entrySet().
		for (Map.Entry<T, Boolean> entry : booleanMap.entrySet()) {
			mutableJsonNode.set(SCRATCHKeyTypeMapper.toKey(entry.getKey(), keyTypes), entry.getValue());
		}
		node.set(fieldName, mutableJsonNode);
	}
}
