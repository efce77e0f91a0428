package ca.evtara.fiberemote.core.state;

/**
 * TimerExecutionAllowedStates.ALL takes every value, so a new constant is allowed by ALL
 * automatically.
 */
public enum MobileApplicationState {
    /**
     * The application is in the background.
     */
    BACKGROUND,

    /**
     * The application is in the background but the user can still interact with it.
     */
    BACKGROUND_INTERACTIVE,

    /**
     * The application is in the foreground.
     */
    FOREGROUND
}
