package com.dralanor.scratch.kompat

/**
 * Owner of coroutines started through [launch] and [promiseFromAsyncBlock]; [cancel] stops them all.
 */
interface KompatCoroutineScope {
    fun cancel()
}
