/*
 * Groups view-binding helpers: callback interfaces for error-state and visibility changes, a fixed
 * validation timeout, and an accessor for a UI-thread execution queue.
 */
package ca.evtara.fiberemote.view.meta

import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

object MetaViewBinder {

    /**
     * A fixed 750-millisecond duration, visible only inside this object.
     */
    private val VALIDATE_OBSERVABLE_TIMEOUT = SCRATCHDuration.ofMillis(750L)

    interface ErrorCallback {
        fun isInErrorChanged(isInError: Boolean)
    }

    interface VisibilityCallback {
        fun visibilityChanged(visible: Boolean)
    }

    /**
     * Each read creates a new UiThreadDispatchQueue instance rather than returning a cached one.
     */
    internal val queue: SCRATCHExecutionQueue
        get() {
            return UiThreadDispatchQueue.newInstance()
        }

    @Throws(RuntimeException::class)
    fun <T> validateObservableNotNull(observable: SCRATCHObservable<T>, subscriptionManager: SCRATCHSubscriptionManager) {
    }
}
