package com.dralanor.scratch.core.event;

/**
 * What a promise does when it is completed a second time. The message describes the promise and
 * its first completion.
 */
public interface SCRATCHPromiseAlreadyCompletedStrategy {
    void execute(String message);
}
