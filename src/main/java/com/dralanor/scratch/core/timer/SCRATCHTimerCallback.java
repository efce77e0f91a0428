package com.dralanor.scratch.core.timer;

/**
 * Called once when a scheduled timer fires.
 */
@FunctionalInterface
public interface SCRATCHTimerCallback {
    void onTimeCompletion();
}
