/*
 * Reports a playback buffering timeout by taking every localized text, the log string and the
 * numeric code from one fixed Code constant. It files the failure under the player category for
 * analytics. Instances hold no state of their own, so any two instances behave identically.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;

public class PlaybackBufferingTimeoutError implements PlaybackError
{
    private final static Code PLAYBACK_BUFFERING_TIMEOUT = Code.PLAYBACK_BUFFERING_TIMEOUT;

    @Override
    public String getTitle(Language language)
    {
        return PLAYBACK_BUFFERING_TIMEOUT.title(language);
    }

    @Override
    public String getDescription(Language language)
    {
        return PLAYBACK_BUFFERING_TIMEOUT.description(language);
    }

    @Override
    public String getDescriptionToLog()
    {
        return PLAYBACK_BUFFERING_TIMEOUT.toString();
    }

    @Override
    public String getLegacyErrorCode()
    {
        // Renders the constant's integer code as decimal text: a code of 1234 becomes the string
        // "1234".
        return Integer.toString(PLAYBACK_BUFFERING_TIMEOUT.code());
    }

    @Override
    public FonseAnalyticsErrorType getErrorType()
    {
        return FonseAnalyticsErrorType.PLAYER;
    }

    @Override
    public Code getCode()
    {
        return PLAYBACK_BUFFERING_TIMEOUT;
    }
}
