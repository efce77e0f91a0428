package com.dralanor.scratch.core.operation;

/**
 * A unit of work given to a queue. Queues with several priorities pick the executor from
 * getPriority, which is NORMAL unless a task says otherwise.
 */
@FunctionalInterface
public interface SCRATCHQueueTask {
    void run();

    default SCRATCHQueueTaskPriority getPriority() {
        return SCRATCHQueueTaskPriority.NORMAL;
    }
}
