/*
 * Reads a JSON array of strings under a key and resolves each one to a key type, returning an
 * unmodifiable set of the matches. The candidate types come from the constructor and are reused on
 * every call.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.mapping;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KeyTypeSetDeserializer<T extends SCRATCHKeyType>
{
    private final T[] keyTypes;

    public KeyTypeSetDeserializer(T[] keyTypes)
    {
        this.keyTypes = keyTypes;
    }

    public Set<T> deserialize(SCRATCHJsonNode sourceNode, String key)
    {
        SCRATCHJsonArray jsonArray = sourceNode.getArray(key);
        if (jsonArray == null)
        {
            // A null array gives an empty immutable set instead of an exception.
            return Collections.emptySet();
        }

        Set<T> results = new HashSet<T>();
        for (int i = 0, len = jsonArray.size(); i < len; i++)
        {
            // Entries the mapper resolves to null are skipped; repeated keys collapse to one
            // element through the HashSet, so an array holding the same key twice yields a
            // one-element set.
            T keyType = SCRATCHKeyTypeMapper.fromKey(jsonArray.getString(i), keyTypes, null);
            if (keyType != null)
            {
                results.add(keyType);
            }
        }
        // The returned view is read-only, and its iteration order is not tied to the array order.
        return Collections.unmodifiableSet(results);
    }
}
