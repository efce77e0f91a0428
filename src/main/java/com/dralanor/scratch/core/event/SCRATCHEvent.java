package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * Create a class used for listening to events from a publisher.
 * Events are only provided once publisher invokes the notifyEvent() method and will not provide the last stored data to subscribers
 *
 * @param <T> The type of the data parameter to the SCRATCHEvent
 * @see SCRATCHObservable
 * @see SCRATCHObservableImpl
 * @see SCRATCHColdObservable
 */
public class SCRATCHEvent<T> extends SCRATCHObservableImpl<T> {
    /**
     * Every constructor passes false, so subscribers get only events notified after they
     * subscribe, never a stored last value.
     */
    SCRATCHEvent() {
        super(false);
    }

    SCRATCHEvent(T noHistoryData) {
        super(false, noHistoryData);
    }

    SCRATCHEvent(SCRATCHDispatchQueue defaultQueue) {
        super(false, defaultQueue);
    }
}
