/*
 * Adds Duration-based helpers to SCRATCHObservable: a blocking wait for the first emitted value
 * and a debounce overload. waitForResult takes the semaphore's only permit up front, so the caller
 * blocks until a value, an error, a cancel of the subscription manager or the timeout frees it.
 */
package ca.evtara.fiberemote.util

import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Blocks calling thread until an onNext or onError is emitted
 */
fun <T> SCRATCHObservable<T>.waitForResult(subscriptionManager: SCRATCHSubscriptionManager, timeout: Duration = 30.toDuration(DurationUnit.SECONDS)): T? {
    val result = AtomicReference<T?>()
    val sema = Semaphore(1, false)
    // Holding the single permit now makes the later tryAcquire wait until a callback releases it.
    sema.acquire()

    // Registered with the manager so that cancelling it also releases the permit and frees the
    // waiting thread.
    subscriptionManager.add(SCRATCHCancelable { sema.release() })

    this.first().subscribe(subscriptionManager, {
                               result.set(it)
                               sema.release()
                           }, {
                               sema.release()
                           })
    // The tryAcquire result is ignored: after a timeout, error or cancel, result is still null, so
    // null means no value arrived or a null value was emitted.
    sema.tryAcquire(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
    return result.get()
}

fun <T> SCRATCHObservable<T>.debounce(timeout: Duration): SCRATCHObservable<T> {
    // inWholeMilliseconds drops any sub-millisecond part of timeout.
    return this.debounce(timeout.inWholeMilliseconds, TimeUnit.MILLISECONDS)
}
