package com.dralanor.scratch.kompat

import kotlinx.coroutines.CoroutineScope

/**
 * Call form of [KompatCoroutineScope.promiseFromAsyncBlock]: runs [block] asynchronously in [scope].
 */
fun <T> promiseFromAsyncBlock(scope: KompatCoroutineScope, block: suspend CoroutineScope.() -> T): KompatPromise<T> =
    scope.promiseFromAsyncBlock(block)
