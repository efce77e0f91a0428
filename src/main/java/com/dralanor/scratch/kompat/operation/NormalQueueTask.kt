package com.dralanor.scratch.kompat.operation

import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority

/**
 * Queue task of [SCRATCHQueueTaskPriority.NORMAL] priority; implementers supply run().
 */
interface NormalQueueTask : SCRATCHQueueTask {
    override fun getPriority(): SCRATCHQueueTaskPriority = SCRATCHQueueTaskPriority.NORMAL
}
