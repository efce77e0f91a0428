/*
 * The two values that InactivityServiceImpl's state stream emits.
 */
package ca.evtara.fiberemote.core.inactivity;

public enum UserActivityState
{
    ACTIVE,
    INACTIVE
}
