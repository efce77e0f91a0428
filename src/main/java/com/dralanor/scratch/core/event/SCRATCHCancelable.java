package com.dralanor.scratch.core.event;

/**
 * Something that can be stopped: a subscription, a timer, an operation...
 */
@FunctionalInterface
public interface SCRATCHCancelable {
    void cancel();
}
