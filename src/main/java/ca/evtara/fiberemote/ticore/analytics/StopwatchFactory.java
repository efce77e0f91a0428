/*
 * Creates a new Stopwatch instance on each call.
 */
package ca.evtara.fiberemote.ticore.analytics;

public interface StopwatchFactory {
    Stopwatch createNewStopWatch();
}
