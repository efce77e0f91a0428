package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import org.jetbrains.annotations.NotNull;

/**
 * Interface used to create a new emitter of events for a Cold Observable using the standard Reactive pull model.
 */
public interface SCRATCHEmitter<T> {
    /**
     * Send the next event to be emitted.
     *
     * @param event the event to emit.
     */
    void onNext(@NotNull T event);

    /**
     * Notify that the emitter has completed its emission successfully.
     */
    void onComplete();

    /**
     * Notify that the emitter did encounter an error while emitting its items.
     */
    void onError(@NotNull SCRATCHOperationError error);
}
