/*
 * Enumerates nine cast session states, covering in-progress, completed and failed forms for both
 * start and resume.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication;

public enum CastSessionState
{
    STARTING,
    STARTED,
    START_FAILED,
    RESUMING,
    RESUMED,
    RESUME_FAILED,
    ENDING,
    ENDED,
    SUSPENDED
}
