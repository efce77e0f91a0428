/*
 * Runs each queued task on the main thread by always posting it to a main-looper handler, never
 * inline, so tasks run in the order they were added.
 */
package ca.evtara.fiberemote

import android.os.Handler
import android.os.Looper
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHQueueTask

object AlwaysPostOnUiThreadDispatchQueue : SCRATCHDispatchQueue {

    private val mainLooperHandler: Handler = Handler(Looper.getMainLooper())

    override fun add(queueTask: SCRATCHQueueTask) {
        mainLooperHandler.post { queueTask.run() }
    }

    override fun isSerial(): Boolean {
        return true
    }
}
