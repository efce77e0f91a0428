/*
 * Adapts Android's LruCache to the Cache interface, keeping at most maxSize entries and evicting
 * the least recently used first.
 */
package com.dralanor.scratch.kompat.cache

fun <K, V> lruCache(maxSize: Int): Cache<K, V> {
    return LruCache(maxSize)
}

private class LruCache<K, V>(maxSize: Int) : Cache<K, V> {
    private val cache = android.util.LruCache<K, V>(maxSize)

    override fun get(key: K?): V? {
        return if (key != null) {
            cache.get(key)
        } else {
            null
        }
    }

    override fun put(key: K?, value: V?) {
        // Android's LruCache throws on a null key or value, so such puts are skipped without
        // effect.
        if (key == null || value == null) {
            return
        }

        cache.put(key, value)
    }
}
