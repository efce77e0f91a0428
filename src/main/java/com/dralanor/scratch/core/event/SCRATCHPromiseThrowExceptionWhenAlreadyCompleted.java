package com.dralanor.scratch.core.event;

/**
 * Default strategy: a second completion is a programming error and throws.
 */
public class SCRATCHPromiseThrowExceptionWhenAlreadyCompleted implements SCRATCHPromiseAlreadyCompletedStrategy {
    @Override
    public void execute(String message) {
        throw new SCRATCHAlreadyCompletedException(message);
    }
}
