/*
 * Writes a set of enum values as a JSON array of key strings under a key, converting each value
 * with SCRATCHKeyTypeMapper.toKey and the key types given at construction.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Set;

public class KeyTypeSetSerializer<T extends Enum>
{
    private final SCRATCHKeyTypeWithValue<T>[] keyTypes;

    public KeyTypeSetSerializer(SCRATCHKeyTypeWithValue<T>[] keyTypes)
    {
        this.keyTypes = keyTypes;
    }

    public void serialize(SCRATCHMutableJsonNode sourceNode, String key, Set<T> value)
    {
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        // The array order follows the set's iterator, so for a hash-based set it can differ from
        // insertion order; a null set fails at the loop.
        for (T item : value)
        {
            jsonArray.add(SCRATCHKeyTypeMapper.toKey(item, keyTypes));
        }
        sourceNode.set(key, jsonArray);
    }

}
