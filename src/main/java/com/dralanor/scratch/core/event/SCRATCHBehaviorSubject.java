package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * Create a class used for listening to events from a publisher.  SCRATCHBehaviorSubject will provide the last
 * generated value right when a subscription is created during the subscription, and every events subsequent.
 *
 * @param <T> the type of the data parameter to the SCRATCHBehaviorSubject
 * @see SCRATCHObservable
 * @see SCRATCHObservableImpl
 * @see SCRATCHColdObservable
 */
public class SCRATCHBehaviorSubject<T> extends SCRATCHObservableImpl<T> {
    /**
     * Every constructor passes true, so the last value is kept for new subscribers; SCRATCHEvent
     * passes false.
     */
    SCRATCHBehaviorSubject() {
        super(true);
    }

    SCRATCHBehaviorSubject(T initialValue) {
        super(true, initialValue);
    }

    /**
     * Constructors are package-private, so instances are created from within this package.
     */
    SCRATCHBehaviorSubject(SCRATCHDispatchQueue defaultQueue) {
        super(true, defaultQueue);
    }

    SCRATCHBehaviorSubject(SCRATCHDispatchQueue defaultQueue, T initialValue) {
        super(true, defaultQueue, initialValue);
    }
}
