package com.dralanor.scratch.core.event;

/**
 * The SCRATCHObservableOnSubscribe is the function called when an observer subscribes to an SCRATCHObservable
 * via SCRATCHObservable.subscribe. The SCRATCHObservableOnSubscribe is supposed to dispatch values via the received
 * SCRATCHObservableEmitter emitter
 *
 * **/
@FunctionalInterface
public interface SCRATCHObservableOnSubscribe<T> {
    /**
     * Called when an observer subscribes to an SCRATCHObservable, via SCRATCHObservable.subscribe().
     *
     * emitter is the emitter used to dispatch events.
     *
     * **/
    void subscribe(SCRATCHObservableEmitter<T> emitter);
}
