package com.dralanor.scratch.core.event;

/**
 * Handle of one subscription. Cancelling it stops the events sent to the subscriber.
 */
public interface SCRATCHObservableToken extends SCRATCHCancelable {
    boolean isCancelled();
}
