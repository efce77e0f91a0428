package com.dralanor.scratch.kompat.operation

import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority

/**
 * Queue task of [SCRATCHQueueTaskPriority.BACKGROUND] priority; implementers supply run().
 */
interface BackgroundQueueTask : SCRATCHQueueTask {
    override fun getPriority(): SCRATCHQueueTaskPriority = SCRATCHQueueTaskPriority.BACKGROUND
}
