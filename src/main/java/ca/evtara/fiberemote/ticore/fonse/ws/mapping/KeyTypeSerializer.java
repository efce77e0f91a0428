/*
 * Writes a single enum value as its key string under a key, with SCRATCHKeyTypeMapper.toKey
 * choosing the string from the configured key types.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class KeyTypeSerializer<T extends Enum>
{
    private final SCRATCHKeyTypeWithValue<T>[] keyTypes;

    public KeyTypeSerializer(SCRATCHKeyTypeWithValue<T>[] keyTypes)
    {
        this.keyTypes = keyTypes;
    }

    public void serialize(SCRATCHMutableJsonNode sourceNode, String key, T value)
    {
        // The mapper's result is set directly, with no null check on value or on the result.
        sourceNode.set(key, SCRATCHKeyTypeMapper.toKey(value, keyTypes));
    }

}
