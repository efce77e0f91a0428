/*
 * Defines the callback-style KompatPromise API and helpers that move between promises and
 * suspending code. Helpers that need the Deferred or scope cast to KompatPromiseImpl and throw
 * IllegalStateException for other implementations.
 */
package com.dralanor.scratch.kompat

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.operation.SCRATCHOperationError
import kotlinx.coroutines.Deferred

interface KompatPromise<T> {
    fun onSuccess(onSuccess: SCRATCHConsumer<T>): KompatPromise<T>

    fun onError(consumer: SCRATCHConsumer<SCRATCHOperationError>): KompatPromise<T>

    fun then(onSuccess: SCRATCHConsumer<T>, onError: SCRATCHConsumer<SCRATCHOperationError>): KompatPromise<T>

    fun <OUTPUT> convert(convertFunction: ConvertFunction<KompatPromise<T>, OUTPUT>): OUTPUT
}


/**
 * Every error built here has an empty domain, code 0 and empty user data; a throwable with a null
 * message yields an empty message.
 */
fun createKompatOperationError(e: Throwable) =
    KompatOperationError(
        "",
        0,
        e.message.orEmpty(),
        emptyMap(),
    )

internal suspend fun <T> Deferred<T>.awaitResult(): Result<T> {
    // join waits without rethrowing, so a failure or cancellation comes back as Result.failure;
    // getCompleted is reached only when no exception was found.
    join()
    return getCompletionExceptionOrNull()?.let { Result.failure(it) } ?: Result.success(
        getCompleted(),
    )
}

suspend fun <T> await(promise: KompatPromise<T>): T {
    check(promise is KompatPromiseImpl) { "KompatPromise should always be instance of KompatPromiseImpl" }
    // await rethrows the promise's failure in the calling coroutine.
    return promise.deferred.await()
}

fun <T, U> KompatPromise<T>.onSuccessReturnWithAsyncBlock(
    asyncBlock: suspend (T) -> U,
): KompatPromise<U> {
    val upstreamPromise = this
    check(upstreamPromise is KompatPromiseImpl) { "KompatPromise should always be instance of KompatPromiseImpl" }
    // The new promise runs in the upstream scope; if upstream fails, await rethrows, asyncBlock is
    // skipped and the new promise fails with the same exception.
    return promiseFromAsyncBlock(upstreamPromise.coroutineScope) {
        asyncBlock(await(upstreamPromise))
    }
}

/**
 * Without a scope argument, each call builds a fresh scope from createKompatCoroutineScope.
 */
internal fun <T> Deferred<T>.asKompatPromise(scope: KompatCoroutineScope = createKompatCoroutineScope()): KompatPromise<T> {
    return KompatPromiseImpl(scope, this)
}
