/*
 * Reads one string field from a JSON node and resolves it to one of a fixed set of key types
 * through SCRATCHKeyTypeMapper.fromKey.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class KeyTypeDeserializer<T extends SCRATCHKeyType>
{
    private final T[] keyTypes;
    private final T defaultValue;

    public KeyTypeDeserializer(T[] keyTypes, T defaultValue)
    {
        this.keyTypes = keyTypes;
        this.defaultValue = defaultValue;
    }

    public T deserialize(SCRATCHJsonNode sourceNode, String key)
    {
        String rawValue = sourceNode.getString(key);
        // The candidate types and the fallback fixed at construction are passed with the raw
        // string; the mapper's result is returned as is.
        return SCRATCHKeyTypeMapper.fromKey(rawValue, keyTypes, defaultValue);
    }

}
