/*
 * Checks that BackgroundQueues releases one task at a time from its dispatch, operation and
 * network queues to the underlying queues. The underlying queues are one manual object that only
 * stores tasks until the test runs them, so the test controls when each task ends. The expected
 * order runs the first task added while idle, then dispatch, then operation, then network. A
 * second test checks that a task throwing does not stop the next one.
 */
package ca.evtara.fiberemote.core.operation

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue
import org.junit.Assert.*
import org.junit.Test

class BackgroundQueuesTest {
    /** Holds the tasks handed over until the test runs them. */
    private val handedOver = ArrayDeque<SCRATCHQueueTask>()
    /**
     * A single object serves as all three underlying queues. It reports itself serial and only
     * appends tasks to handedOver.
     */
    private val manual = object : SCRATCHDispatchQueue, SCRATCHOperationQueue, SCRATCHNetworkQueue {
        override fun add(queueTask: SCRATCHQueueTask) { handedOver.addLast(queueTask) }
        override fun isSerial() = true
    }

    @Test
    fun startsOneTaskAtATimeTakingDispatchThenOperationThenNetwork() {
        val queues = BackgroundQueues(SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance()), manual, manual, manual)
        val started = mutableListOf<String>()

        queues.networkQueue.add { started += "network 1" }
        queues.networkQueue.add { started += "network 2" }
        queues.operationQueue.add { started += "operation" }
        queues.dispatchQueue.add { started += "dispatch" }
        // Only the first task is handed over while it has not run; the other three wait inside
        // BackgroundQueues.
        assertEquals(1, handedOver.size)

        while (handedOver.isNotEmpty()) {
            handedOver.removeFirst().run()
            // Running a task hands over at most one next task, never a batch.
            assertEquals(true, handedOver.size <= 1)
        }

        // "network 1" comes first because it was added while nothing was pending. After that the
        // queue kind decides and not the order of adding, so "network 2", added second, runs last.
        assertEquals(listOf("network 1", "dispatch", "operation", "network 2"), started)
    }

    @Test
    fun aTaskThatThrowsDoesNotStopTheNextOne() {
        val queues = BackgroundQueues(SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance()), manual, manual, manual)
        val started = mutableListOf<String>()

        queues.dispatchQueue.add { throw IllegalStateException("task failed") }
        queues.dispatchQueue.add { started += "next" }

        // The exception comes out of run to the test, and the next task is still handed over
        // afterwards.
        assertThrows(IllegalStateException::class.java) { handedOver.removeFirst().run() }
        while (handedOver.isNotEmpty()) {
            handedOver.removeFirst().run()
        }

        // Only the second task's entry appears, showing it ran after the failure.
        assertEquals(listOf("next"), started)
    }
}
