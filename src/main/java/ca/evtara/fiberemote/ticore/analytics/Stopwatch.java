/*
 * Contract for a timer that can be started, reset, queried and read in milliseconds.
 */
package ca.evtara.fiberemote.ticore.analytics;

public interface Stopwatch {
    void start();

    void reset();

    boolean isRunning();

    Long getElapsedTimeInMillis();
}
