/*
 * Receives each log message with its level and tag; the second form also carries a throwable.
 */
package com.dralanor.scratch.core.logging;

/**
 * Where SCRATCHLogger sends its messages.
 */
public interface SCRATCHLoggerService {
    void log(SCRATCHLogLevel level, String tag, String message);

    void log(SCRATCHLogLevel level, String tag, String message, Throwable throwable);
}
