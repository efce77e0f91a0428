package com.dralanor.scratch.core.operation;

/**
 * Queue on which network requests are performed.
 */
public interface SCRATCHNetworkQueue extends SCRATCHExecutionQueue {
}
