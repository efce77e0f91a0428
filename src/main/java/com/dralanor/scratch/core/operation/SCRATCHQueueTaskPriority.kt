/*
 * Two priority levels for queued tasks: normal and background.
 */
package com.dralanor.scratch.core.operation

enum class SCRATCHQueueTaskPriority {
    NORMAL,

    BACKGROUND
}
