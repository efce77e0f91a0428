/*
 * Checks promise chaining, rejection when a subscription manager is cancelled, and observeOn.
 * JUnit builds a fresh instance for each test, so manager and out start empty. record appends both
 * success values and errors to out, and the first two tests assert right after recording, relying
 * on results arriving synchronously.
 */
package com.dralanor.scratch.core.event

import com.dralanor.scratch.core.operation.SCRATCHCancelledError
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHOperationError
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test

class SCRATCHPromiseTest {
    private val manager = SCRATCHSubscriptionManager()
    private val out = mutableListOf<Any?>()

    private fun <T> SCRATCHPromise<T>.record() =
        subscribe(manager, SCRATCHConsumer<T> { out += it }, SCRATCHConsumer<SCRATCHOperationError> { out += it })

    @Test
    fun stepsRunInOrderAndAnErrorSkipsSuccessStepsUntilRecovered() {
        // 2 times 3 gives 6, which onSuccessReturn turns into "v6".
        SCRATCHPromise.resolved(2)
            .map(SCRATCHFunction<Int, Int> { it * 3 })
            .onSuccessReturn { SCRATCHPromise.resolved("v$it") }
            .record()
        // The rejection skips onSuccess, and onErrorReturn turns error code 7 into a resolved
        // value.
        SCRATCHPromise.rejected<String>(SCRATCHError(7, "boom"))
            .onSuccess { out += "not reached" }
            .onErrorReturn { SCRATCHPromise.resolved("recovered ${it.code}") }
            .record()

        assertEquals(listOf<Any?>("v6", "recovered 7"), out)
    }

    @Test
    fun cancellingTheManagerRejectsAPendingPromiseButNotASettledOne() {
        val pendingManager = SCRATCHSubscriptionManager()
        // No event ever arrives, so cancelling the manager rejects this promise with the shared
        // cancelled error.
        SCRATCHPromise.fromFirst<String>(pendingManager).apply(SCRATCHObservables.event()).record()
        pendingManager.cancel()

        val settledManager = SCRATCHSubscriptionManager()
        val source = SCRATCHObservables.event<String>()
        val settled = SCRATCHPromise.fromFirst<String>(settledManager).apply(source)
        // The first event settles the promise before its manager is cancelled, so recording it
        // afterwards still gets "a".
        source.notifyEvent("a")
        settledManager.cancel()
        settled.record()

        assertEquals(listOf<Any?>(SCRATCHCancelledError.sharedInstance(), "a"), out)
    }

    @Test
    fun observeOnSettlesTheChainOnThatQueue() {
        val source = SCRATCHObservables.event<String>()
        val seen = LinkedBlockingQueue<String>()
        SCRATCHPromise.fromFirst<String>(manager).apply(source).observeOn(ThreadQueue("promise"))
            .onSuccess { seen += "${Thread.currentThread().name}:$it" }
        // Notified only after the chain is built, because a plain event does not replay earlier
        // values.
        source.notifyEvent("v")

        assertEquals("promise:v", seen.poll(5, SECONDS))
    }
}
