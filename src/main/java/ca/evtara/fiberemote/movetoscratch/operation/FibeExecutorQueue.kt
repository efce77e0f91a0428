/*
 * Runs queued tasks on two fixed thread pools of the same size and thread name, one per task
 * priority, so background tasks never occupy the threads used by normal tasks. add routes each
 * task to a pool by its priority's ordinal, logs any throwable the task throws, and rethrows it on
 * the main thread.
 */
package ca.evtara.fiberemote.movetoscratch.operation

import android.os.Handler
import android.os.Looper

import com.dralanor.scratch.core.logging.SCRATCHLogger
import com.dralanor.scratch.core.operation.PriorityNamedThreadFactory
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FibeExecutorQueue(threadCount: Int, private val threadName: String) : SCRATCHExecutionQueue, SCRATCHNetworkQueue, SCRATCHOperationQueue, SCRATCHDispatchQueue {
    private val serial: Boolean = threadCount == 1

    // Indexed by SCRATCHQueueTaskPriority ordinal: NORMAL, then BACKGROUND
    private val executors: Array<ExecutorService> = arrayOf(
        Executors.newFixedThreadPool(threadCount, PriorityNamedThreadFactory(3, threadName)),
        Executors.newFixedThreadPool(threadCount, PriorityNamedThreadFactory(1, threadName))
    )

    /**
     * The pool lookup in add relies on NORMAL having ordinal 0 and BACKGROUND ordinal 1. If the
     * enum gains, loses or reorders entries, construction fails here rather than add picking the
     * wrong pool or indexing past the array.
     */
    init {
        check(SCRATCHQueueTaskPriority.entries.toTypedArray().contentEquals(
            arrayOf(SCRATCHQueueTaskPriority.NORMAL, SCRATCHQueueTaskPriority.BACKGROUND)
        )) {
            "The entries in SCRATCHQueueTaskPriority are not as expected, please update this code"
        }
    }

    override fun add(queueTask: SCRATCHQueueTask) {
        executors[queueTask.priority.ordinal].submit {
            try {
                queueTask.run()
            } catch (throwable: Throwable) {
                SCRATCHLogger.e(threadName, "An error occurred while executing a task in $threadName", throwable)
                // Posting the throwable to the main looper makes it surface on the main thread;
                // without the post it would end inside the pool's thread, since the catch above
                // already stops it.
                Handler(Looper.getMainLooper()).post {
                    throw throwable
                }
            }
        }
    }

    /**
     * With one thread per pool, tasks of one priority run in order, but a NORMAL task and a
     * BACKGROUND task can still run at the same time.
     */
    override fun isSerial(): Boolean {
        return serial
    }
}
