/*
 * Names the NewRelic log targets: NONE, CONSOLE and FILE.
 */
package ca.evtara.fiberemote.core.analytics;

public enum NewRelicLogTarget {
    NONE,
    CONSOLE,
    FILE
}
