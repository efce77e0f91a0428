/*
 * Names the NewRelic log levels, NONE through AUDIT.
 */
package ca.evtara.fiberemote.core.analytics;

public enum NewRelicLogLevel {
    NONE,
    ERROR,
    WARNING,
    INFO,
    VERBOSE,
    AUDIT
}
