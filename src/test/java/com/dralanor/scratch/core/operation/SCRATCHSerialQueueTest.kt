/*
 * Checks that the serial wrapper runs tasks one at a time in the order added, even over a
 * four-thread pool; that a task added by a running task waits until that task returns; and that a
 * throwing task still lets queued and later tasks run. The last two tests check the log right
 * after add, with no waiting.
 */
package com.dralanor.scratch.core.operation

import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.*
import org.junit.Test

class SCRATCHSerialQueueTest {
    @Test
    fun runsTasksOneAtATimeInTheOrderAddedOverAParallelQueue() {
        val pool = Executors.newFixedThreadPool(4)
        val parallel = object : SCRATCHExecutionQueue {
            override fun add(queueTask: SCRATCHQueueTask) = pool.execute { queueTask.run() }
            override fun isSerial() = false
        }
        val serial = SCRATCHSerialQueue.wrapExecutionQueueIfNotSerial(parallel)
        val running = AtomicInteger()
        val overlaps = AtomicInteger()
        val order = Collections.synchronizedList(mutableListOf<Int>())
        val done = CountDownLatch(300)
        repeat(300) { i ->
            serial.add {
                // running counts the tasks inside this body, so a value above 1 means two tasks
                // overlapped.
                if (running.incrementAndGet() > 1) overlaps.incrementAndGet()
                order += i
                // Yielding widens the window in which a second task could enter if the queue
                // allowed it.
                Thread.yield()
                running.decrementAndGet()
                done.countDown()
            }
        }

        // Waits up to 10 s for all 300 tasks; false means some never ran.
        assertTrue(done.await(10, SECONDS))
        assertEquals(0, overlaps.get())
        assertEquals((0 until 300).toList(), order)
        pool.shutdown()
    }

    @Test
    fun aTaskAddedByARunningTaskRunsAfterItRatherThanInsideIt() {
        val log = mutableListOf<String>()
        val serial = SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(SCRATCHSynchronousQueue.getInstance())

        serial.add {
            log += "A start"
            serial.add { log += "B" }
            log += "A end"
        }

        assertEquals(listOf("A start", "A end", "B"), log)
    }

    @Test
    fun aTaskThatThrowsLetsTheTasksBehindItAndLaterAddsRun() {
        val log = mutableListOf<String>()
        val serial = SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(SCRATCHSynchronousQueue.getInstance())

        // The exception from A reaches the caller of add, yet B, queued while A ran, still runs.
        assertThrows(IllegalStateException::class.java) {
            serial.add {
                serial.add { log += "B" }
                error("A failed")
            }
        }
        serial.add { log += "C" }

        assertEquals(listOf("B", "C"), log)
    }
}
