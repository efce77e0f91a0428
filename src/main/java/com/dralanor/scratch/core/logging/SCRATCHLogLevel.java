package com.dralanor.scratch.core.logging;

/**
 * Ordered from the most verbose to the most severe; loggers compare ordinals against a minimum.
 */
public enum SCRATCHLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
