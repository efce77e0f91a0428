package com.dralanor.scratch.core.operation;

/**
 * Queue on which results and events are delivered to their observers.
 */
public interface SCRATCHDispatchQueue extends SCRATCHExecutionQueue {
}
