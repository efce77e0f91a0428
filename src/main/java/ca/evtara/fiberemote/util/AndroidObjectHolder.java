/*
 * Map storing each object under its identity hash code and returning that code as the key.
 */
package ca.evtara.fiberemote.util;

import java.util.HashMap;

public class AndroidObjectHolder<T> extends HashMap<Integer, T>
{
    public Integer put(T object)
    {
        Integer key = System.identityHashCode(object);
        put(key, object);
        return key;
    }
}
