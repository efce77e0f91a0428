package ca.evtara.fiberemote.core.inactivity;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Tracks whether the user stayed idle past a delay and publishes the result through state().
 */
public interface InactivityService
{
    /**
     * Notification to indicate user activity (ex: app foreground).
     * Stops the current timer (if any) and create a new one.
     */
    void onUserActivity();

    /**
     * Resume the inactivity detection.
     */
    void activate();

    /**
     * Deactivate inactivity detection.
     */
    void deactivate();

    /**
     * Marks the inactivity delay as reached.
     */
    void forceSetInactive();

    /**
     * Emits only ACTIVE or INACTIVE, without repeating the same value.
     */
    SCRATCHObservable<UserActivityState> state();
}
