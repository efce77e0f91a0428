package ca.evtara.fiberemote.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bounded caches that drop their oldest insertion first once full. The maps are synchronized so a
 * shared static cache can be used from several threads.
 */
public final class FIFOCacheFactory
{
    private FIFOCacheFactory()
    {
    }

    public static <K, V> Map<K, V> createFIFOCacheMap(final int maximumSize)
    {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, false)
        {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
            {
                return size() > maximumSize;
            }
        });
    }
}
