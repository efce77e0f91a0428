/*
 * Builds KompatCoroutineScope instances and adds extensions that start coroutines in them. Both
 * extensions unwrap the underlying CoroutineScope, so they only accept scopes built as
 * KompatCoroutineScopeImpl, such as those from createKompatCoroutineScope.
 */
@file:JvmName("KompatCoroutineScopeKt")

package com.dralanor.scratch.kompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun createKompatCoroutineScope(): KompatCoroutineScope {
    // With a SupervisorJob, one failing child does not cancel its siblings or the scope; no
    // dispatcher is given, so coroutines run on Dispatchers.Default.
    return KompatCoroutineScopeImpl(
        CoroutineScope(
            SupervisorJob()
        )
    )
}

fun <T> KompatCoroutineScope.promiseFromAsyncBlock(block: suspend CoroutineScope.() -> T): KompatPromise<T> {
    if (this !is KompatCoroutineScopeImpl) {
        // error throws IllegalStateException for any other implementation.
        error("this should always be instance of KompatCoroutineScopeImpl")
    }
    return KompatPromiseImpl(
        coroutineScope = this,
        deferred = coroutineScope.async { block() },
    )
}

fun KompatCoroutineScope.launch(
    block: suspend CoroutineScope.() -> Unit,
): Job {
    if (this !is KompatCoroutineScopeImpl) {
        error("this should always be instance of KompatCoroutineScopeImpl")
    }
    // An exception from block is not returned to the caller; under a supervisor parent it goes to
    // the uncaught exception handler.
    return coroutineScope
        .launch {
            block()
        }
}
