/*
 * Checks that a cache holding an entry is collected once unreferenced.
 */
package com.dralanor.scratch.kompat.cache

import java.lang.ref.WeakReference
import org.junit.Assert.assertNull
import org.junit.Test

class TemporaryCacheTest {
    @Test
    fun aDiscardedCacheIsCollected() {
        val cache = discardedCacheWithAnEntry()

        System.gc()

        assertNull(cache.get())
    }

    /**
     * Built here so no local of the test keeps the cache reachable.
     */
    private fun discardedCacheWithAnEntry() =
        WeakReference(TemporaryCache.clearedEvery<String, String>(3600).apply { put("key", "value") })
}
