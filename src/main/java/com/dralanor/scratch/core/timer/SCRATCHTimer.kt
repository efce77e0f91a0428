/*
 * Declares a cancelable timer that runs a callback once a Long delay has passed.
 */
package com.dralanor.scratch.core.timer

import com.dralanor.scratch.core.event.SCRATCHCancelable

interface SCRATCHTimer : SCRATCHCancelable {
    fun schedule(
        callback: SCRATCHTimerCallback,
        delay: Long,
    )

    override fun cancel()
}
