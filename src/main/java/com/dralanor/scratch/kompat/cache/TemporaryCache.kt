package com.dralanor.scratch.kompat.cache

import io.ktor.util.collections.ConcurrentMap
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TemporaryCache<K, V>(
    private val clearedEvery: Duration,
) : Cache<K, V> {

    private val map = ConcurrentMap<K, V>()

    // Periodically empties the cache while it is in use; the loop holds the map only weakly, so a
    // discarded cache is collected and the loop ends at its next tick
    private val job = WeakReference(map).let { mapReference ->
        val clearedEveryMillis = clearedEvery.inWholeMilliseconds
        CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                delay(clearedEveryMillis)
                // Every entry is removed at once, whatever its age, so an entry lives anywhere from
                // zero up to clearedEvery.
                (mapReference.get() ?: break).clear()
            }
        }
    }

    fun get(key: K, computeIfAbsent: () -> V): V? {
        return map.computeIfAbsent(key, computeIfAbsent)
    }

    override fun get(key: K?) = key?.let(map::get)

    override fun put(key: K?, value: V?) {
        // Null keys or values are ignored, leaving any existing entry untouched.
        if (key == null || value == null) return

        map[key] = value
    }

    companion object {
        /**
         * For example, clearedEvery(30) empties the map every 30 seconds.
         */
        fun <K, V> clearedEvery(seconds: Int): TemporaryCache<K, V> {
            return TemporaryCache(seconds.toDuration(DurationUnit.SECONDS))
        }
    }
}
