package com.dralanor.scratch.core.operation;

/**
 * Queue on which operations run their own work, such as parsing a response.
 */
public interface SCRATCHOperationQueue extends SCRATCHExecutionQueue {
}
