package com.dralanor.scratch.core.operation.errorhandling;

/**
 * Something an error handling strategy can run again, typically a failed operation.
 */
@FunctionalInterface
public interface SCRATCHRestartable {
    void restart();
}
