package com.dralanor.scratch.core.event;

/**
 * A side effect with no input and no result.
 */
@FunctionalInterface
public interface SCRATCHAction {
    void run();
}
