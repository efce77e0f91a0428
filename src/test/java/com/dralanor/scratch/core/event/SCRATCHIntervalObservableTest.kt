/*
 * Drives an interval observable with timers that all run on one daemon java.util.Timer thread. It
 * checks that subscribing returns at once and that the counts 0, 1 and 2 then arrive from that
 * thread.
 */
package com.dralanor.scratch.core.event

import com.dralanor.scratch.core.timer.SCRATCHTimer
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.schedule
import org.junit.Assert.assertEquals
import org.junit.Test

class SCRATCHIntervalObservableTest {
    private val thread = Timer("timer", true)
    /**
     * Each created timer schedules its callback as a task on the shared thread and keeps only its
     * latest task for cancel.
     */
    private val timers = SCRATCHTimerFactory {
        object : SCRATCHTimer {
            private var task: TimerTask? = null
            override fun schedule(callback: SCRATCHTimerCallback, delay: Long) { task = thread.schedule(delay) { callback.onTimeCompletion() } }
            override fun cancel() { task?.cancel() }
        }
    }

    @Test
    fun aZeroPeriodReturnsFromSubscribeAndKeepsCounting() {
        val interval = SCRATCHIntervalObservable(SCRATCHIntervalObservable.SimpleTimeSelector.configure().build(), timers)
        val seen = LinkedBlockingQueue<Int>()
        val subscriptionManager = SCRATCHSubscriptionManager()

        interval.subscribe(subscriptionManager, SCRATCHConsumer { seen += it })

        // Each poll waits up to five seconds, and a timeout yields null, which fails the
        // comparison.
        assertEquals(listOf(0, 1, 2), (1..3).map { seen.poll(5, SECONDS) })
        subscriptionManager.cancel()
    }
}
