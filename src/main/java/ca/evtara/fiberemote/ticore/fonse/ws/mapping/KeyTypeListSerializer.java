/*
 * Writes a list of enum values as a JSON array of key strings under a given key, using
 * SCRATCHKeyTypeMapper.toKey with the key types given at construction.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class KeyTypeListSerializer<T extends Enum>
{
    private final SCRATCHKeyTypeWithValue<T>[] keyTypes;

    public KeyTypeListSerializer(SCRATCHKeyTypeWithValue<T>[] keyTypes)
    {
        this.keyTypes = keyTypes;
    }

    public void serialize(SCRATCHMutableJsonNode sourceNode, String key, List<T> value)
    {
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (T item : value)
        {
            // Each element becomes its key string in list order, so the array has exactly one
            // entry per element, duplicates included; a null list fails at the loop.
            jsonArray.add(SCRATCHKeyTypeMapper.toKey(item, keyTypes));
        }
        sourceNode.set(key, jsonArray);
    }

}
