/*
 * Carries an error from creating or updating a playback session. It holds the backend error code,
 * the HTTP status and a localized message with optional format arguments. The HTTP code and the
 * retry flags can be changed after construction through setters. The user-retry flag starts as
 * false.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionError;

public class CreateUpdatePlaybackSessionErrorImpl implements CreateUpdatePlaybackSessionError {

    private final String backendErrorCode;
    private final LocalizedString errorMessage;
    /**
     * When the constructor gets no trailing arguments this is an empty array, which message()
     * treats as "no formatting".
     */
    private final Object[] errorMessageArgs;

    /**
     * Not final, because setHttpErrorCode can replace the value given to the constructor.
     */
    private int httpErrorCode;
    private boolean shouldAutomaticallyRetryInBackgroundFromError;
    private boolean allowUserToRetryPlaybackSession;

    public CreateUpdatePlaybackSessionErrorImpl(String backendErrorCode, int httpErrorCode, LocalizedString errorMessage,
                                                Object... errorMessageArgs) {
        this.httpErrorCode = httpErrorCode;
        this.errorMessage = errorMessage;
        this.errorMessageArgs = errorMessageArgs;
        this.backendErrorCode = backendErrorCode;
        allowUserToRetryPlaybackSession = false;
    }


    @Override
    public String message(Language language) {
        // With one or more args the message is formatted, for example one argument filling a
        // placeholder; with zero args the plain localized string is returned as is.
        return errorMessageArgs.length > 0 ?
                errorMessage.getFormattedForLanguage(language, errorMessageArgs) :
                errorMessage.getForLanguage(language);
    }

    @Override
    public String backendErrorCode() {
        return backendErrorCode;
    }

    @Override
    public int httpErrorCode() {
        return httpErrorCode;
    }

    @Override
    public boolean isUserAllowedToRetryPlaybackSession() {
        return allowUserToRetryPlaybackSession;
    }

    /**
     * Callers that allow retrying must call this, since the constructor sets the flag to false.
     */
    public void setAllowUserToRetryPlaybackSession(boolean allowUserToRetryPlaybackSession) {
        this.allowUserToRetryPlaybackSession = allowUserToRetryPlaybackSession;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public void setShouldAutomaticallyRetryInBackgroundFromError(boolean shouldAutomaticallyRetryInBackgroundFromError) {
        this.shouldAutomaticallyRetryInBackgroundFromError = shouldAutomaticallyRetryInBackgroundFromError;
    }

    @Override
    public String toString() {
        return backendErrorCode;
    }
}
