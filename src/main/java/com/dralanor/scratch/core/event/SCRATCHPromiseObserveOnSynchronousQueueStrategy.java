/*
 * Observe-on strategy that always returns the synchronous queue singleton and reports the depth
 * limit given at construction unchanged.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public class SCRATCHPromiseObserveOnSynchronousQueueStrategy implements SCRATCHPromiseObserveOnQueueStrategy {

    private final int maximumAllowedQueueDepth;

    public SCRATCHPromiseObserveOnSynchronousQueueStrategy(int maximumAllowedQueueDepth) {
        this.maximumAllowedQueueDepth = maximumAllowedQueueDepth;
    }

    @Override
    public SCRATCHDispatchQueue getQueueToObserveOn() {
        return SCRATCHSynchronousQueue.getInstance();
    }

    @Override
    public int getMaximumAllowedQueueDepth() {
        return maximumAllowedQueueDepth;
    }
}
