/*
 * Reads a JSON array of strings under a key and resolves each one to a key type, giving an
 * unmodifiable list of the matches. The candidate types are fixed at construction and shared by
 * every call.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyTypeListDeserializer<T extends SCRATCHKeyType>
{
    private final T[] keyTypes;

    public KeyTypeListDeserializer(T[] keyTypes)
    {
        this.keyTypes = keyTypes;
    }

    public List<T> deserialize(SCRATCHJsonNode sourceNode, String key)
    {
        SCRATCHJsonArray jsonArray = sourceNode.getArray(key);
        if (jsonArray == null)
        {
            // A null array gives an empty immutable list instead of an exception.
            return Collections.emptyList();
        }

        List<T> results = new ArrayList<T>(jsonArray.size());
        for (int i = 0, len = jsonArray.size(); i < len; i++)
        {
            // null is passed as the mapper's fallback, so any entry it returns null for is
            // skipped; kept entries stay in array order and duplicates are kept.
            T keyType = SCRATCHKeyTypeMapper.fromKey(jsonArray.getString(i), keyTypes, null);
            if (keyType != null)
            {
                results.add(keyType);
            }
        }
        // Callers get a read-only view; add or remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(results);
    }

}
