/*
 * Tells the promise machinery which dispatch queue to observe on, and caps the queue depth at a
 * fixed value.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.event.SCRATCHPromiseObserveOnQueueStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public class PromiseObserveOnDispatchQueueStrategy implements SCRATCHPromiseObserveOnQueueStrategy {

    private final SCRATCHDispatchQueue dispatchQueue;

    public PromiseObserveOnDispatchQueueStrategy(SCRATCHDispatchQueue dispatchQueue) {
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public int getMaximumAllowedQueueDepth() {
        // The same constant 10 is returned whatever queue was supplied.
        return 10;
    }

    @Override
    public SCRATCHDispatchQueue getQueueToObserveOn() {
        return dispatchQueue;
    }
}
