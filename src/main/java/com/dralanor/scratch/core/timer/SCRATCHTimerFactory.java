/*
 * A functional interface, so a lambda or method reference can supply timers.
 */
package com.dralanor.scratch.core.timer;

/**
 * Creates one-shot timers.
 */
@FunctionalInterface
public interface SCRATCHTimerFactory {
    SCRATCHTimer createNew();
}
