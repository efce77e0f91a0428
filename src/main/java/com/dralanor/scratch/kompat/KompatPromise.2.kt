package com.dralanor.scratch.kompat

import kotlinx.coroutines.Deferred

/**
 * Only the exception message is kept; a null message becomes an empty string and the other fields
 * get fixed defaults.
 */
fun createKompatOperationError(e: Throwable) =
    KompatOperationError(
        "",
        0,
        e.message.orEmpty(),
        emptyMap(),
    )

private suspend fun <T> Deferred<T>.awaitResult(): Result<T> {
    // join() waits without rethrowing, so a failed or cancelled Deferred turns into
    // Result.failure; getCompleted() is only valid after this.
    join()
    return getCompletionExceptionOrNull()?.let { Result.failure(it) } ?: Result.success(
        getCompleted(),
    )
}

suspend fun <T> await(promise: KompatPromise<T>): T {
    // Any other KompatPromise implementation fails here with IllegalStateException.
    check(promise is KompatPromiseImpl) { "KompatPromise should always be instance of KompatPromiseImpl" }
    return promise.deferred.await()
}

fun <T, U> KompatPromise<T>.onSuccessReturnWithAsyncBlock(
    asyncBlock: suspend (T) -> U,
): KompatPromise<U> {
    val upstreamPromise = this
    check(upstreamPromise is KompatPromiseImpl) { "KompatPromise should always be instance of KompatPromiseImpl" }
    return promiseFromAsyncBlock(upstreamPromise.coroutineScope) {
        // If the upstream promise fails, await throws and asyncBlock never runs.
        asyncBlock(await(upstreamPromise))
    }
}

internal fun <T> Deferred<T>.asKompatPromise(scope: KompatCoroutineScope = createKompatCoroutineScope()): KompatPromise<T> {
    return KompatPromiseImpl(scope, this)
}
