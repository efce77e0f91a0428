/*
 * Emitter that can also hold a cancelable for its subscription's resources.
 */
package com.dralanor.scratch.core.event;

public interface SCRATCHObservableEmitter<T> extends SCRATCHEmitter<T> {
    void setCancellable(SCRATCHCancelable cancelable);
}
