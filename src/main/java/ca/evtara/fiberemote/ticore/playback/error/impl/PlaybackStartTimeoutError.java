/*
 * Reports that playback did not start in time. Titles and descriptions come from a single Code
 * constant, localized for the requested language. The log text and the legacy code come from that
 * same constant, and the error is filed under the player category for analytics. No instance state
 * exists.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;

public class PlaybackStartTimeoutError implements PlaybackError
{
    private final static Code PLAYBACK_START_TIMEOUT_CODE = Code.PLAYBACK_START_TIMEOUT;

    @Override
    public String getTitle(Language language)
    {
        return PLAYBACK_START_TIMEOUT_CODE.title(language);
    }

    @Override
    public String getDescription(Language language)
    {
        return PLAYBACK_START_TIMEOUT_CODE.description(language);
    }

    @Override
    public String getDescriptionToLog()
    {
        return PLAYBACK_START_TIMEOUT_CODE.toString();
    }

    @Override
    public String getLegacyErrorCode()
    {
        // Decimal text of the constant's integer code, with no padding or prefix.
        return Integer.toString(PLAYBACK_START_TIMEOUT_CODE.code());
    }

    @Override
    public FonseAnalyticsErrorType getErrorType()
    {
        return FonseAnalyticsErrorType.PLAYER;
    }

    @Override
    public Code getCode()
    {
        return PLAYBACK_START_TIMEOUT_CODE;
    }
}
