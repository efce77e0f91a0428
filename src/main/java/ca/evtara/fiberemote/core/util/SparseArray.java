package ca.evtara.fiberemote.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps int keys to values; unlike a list, keys may leave gaps. Usable outside Android.
 */
public class SparseArray<E>
{
    private final Map<Integer, E> values = new HashMap<>();

    /**
     * @return the value for the key, or null when none was put
     */
    public E get(int key)
    {
        return values.get(key);
    }

    public void put(int key, E value)
    {
        values.put(key, value);
    }
}
