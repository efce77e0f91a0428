package com.dralanor.scratch.core.operation;

/**
 * Runs the tasks added to it, on whatever threads the implementation uses. A serial queue never
 * runs two of its tasks at the same time and runs them in the order they were added.
 */
public interface SCRATCHExecutionQueue {
    void add(SCRATCHQueueTask queueTask);

    boolean isSerial();
}
