package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.locale.Language;

/**
 * Error returned when a playback session could not be created or updated.
 */
public interface CreateUpdatePlaybackSessionError {
    /**
     * @param locale The language for the localized message
     * @return The localized message here
     */
    String message(Language locale);

    /**
     * @return the backend error code from the backend, or the internal one if it is originating from the mobile apps.
     */
    String backendErrorCode();

    /**
     * @return whether the user is allowed to retry the playback session.
     */
    boolean isUserAllowedToRetryPlaybackSession();

    /**
     * The HTTP code returned by the backend
     *
     * @return a HTTP code
     */
    int httpErrorCode();
}
