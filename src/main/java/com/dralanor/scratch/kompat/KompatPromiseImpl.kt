/*
 * Implements KompatPromise over a Deferred and a KompatCoroutineScope. then does the work: it
 * launches a coroutine in the scope that waits for the deferred, calls the matching consumer and
 * copies the outcome into a new CompletableDeferred, which is returned as a promise sharing the
 * same scope. onSuccess and onError are then with a do-nothing consumer on the other side, so
 * values and failures both flow onward through a chain.
 */
package com.dralanor.scratch.kompat

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHFunction
import com.dralanor.scratch.core.operation.SCRATCHOperationError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

open class KompatPromiseImpl<T>(
    val coroutineScope: KompatCoroutineScope,
    deferred: Deferred<out T>,
) : KompatPromise<T> {
    /**
     * The promise only reads from the deferred and never completes it, so widening Deferred<out T>
     * to Deferred<T> cannot store a wrong-typed value.
     */
    @Suppress("UNCHECKED_CAST")
    val deferred: Deferred<T> = deferred as Deferred<T>

    private val noOpErrorConsumer = SCRATCHConsumer<SCRATCHOperationError> { }

    private val noOpResolvedFunction = SCRATCHFunction<T, KompatPromise<T>> { KompatPromiseFactory.resolved(it) }

    override fun onSuccess(onSuccess: SCRATCHConsumer<T>): KompatPromise<T> = then(
        onSuccess = onSuccess,
        onError = noOpErrorConsumer,
    )

    // Success values are only passed through KompatPromiseFactory.resolved; the result is discarded
    override fun onError(consumer: SCRATCHConsumer<SCRATCHOperationError>): KompatPromise<T> = then(
        onSuccess = SCRATCHConsumer<T> { KompatPromiseFactory.resolved(it) },
        onError = consumer,
    )

    override fun then(
        onSuccess: SCRATCHConsumer<T>,
        onError: SCRATCHConsumer<SCRATCHOperationError>,
    ): KompatPromise<T> {
        // Completed once by the launched coroutine, with either the upstream value or its
        // throwable.
        val outCompletableDeferred = CompletableDeferred<T>()

        coroutineScope.launch {
            deferred.awaitResult().fold(
                onSuccess = {
                    onSuccess.accept(it)
                    outCompletableDeferred.complete(it)
                },
                onFailure = {
                    onError.accept(createKompatOperationError(it))
                    outCompletableDeferred.completeExceptionally(it)
                },
            )
        }

        // Reusing this scope means cancelling it also stops callbacks pending anywhere in the
        // chain.
        return outCompletableDeferred.asKompatPromise(coroutineScope)
    }

    override fun <OUTPUT> convert(convertFunction: ConvertFunction<KompatPromise<T>, OUTPUT>): OUTPUT {
        // Hands this promise to the function, so callers can adapt it to another result type.
        return convertFunction.convert(this)
    }
}
