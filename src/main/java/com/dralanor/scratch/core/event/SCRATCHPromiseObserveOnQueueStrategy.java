package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * Decides how deep a chain of promises may run synchronously before the next step is moved onto
 * a queue, and which queue that is.
 */
public interface SCRATCHPromiseObserveOnQueueStrategy {
    SCRATCHDispatchQueue getQueueToObserveOn();

    int getMaximumAllowedQueueDepth();
}
