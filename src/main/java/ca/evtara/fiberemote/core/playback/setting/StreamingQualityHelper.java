/*
 * Looks up the maximum bitrate, in kbps, that the application preferences assign to each streaming
 * quality. It also builds the option's sub-message from that value by formatting the number as a
 * human-readable approximation inside a localized mask.
 */
package ca.evtara.fiberemote.core.playback.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.KbpsFormatter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class StreamingQualityHelper
{
    public static String getSubMessage(ApplicationPreferences applicationPreferences, StreamingQuality streamingQuality)
    {
        // Throws for AUTO through getBitrateInKbps, so callers must not ask for its sub-message.
        int bitrate = getBitrateInKbps(applicationPreferences, streamingQuality);
        return CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_MESSAGE_MASK.getFormatted(KbpsFormatter.formatToHumanReadableApproximation(bitrate));
    }

    /**
     * Each quality except AUTO maps to its own integer preference, so changing a cap means
     * changing the preference, not this code.
     */
    public static int getBitrateInKbps(ApplicationPreferences applicationPreferences, StreamingQuality streamingQuality)
    {
        switch (streamingQuality)
        {
            case ULTIMATE: return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_ULTIMATE);
            case BEST: return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_BEST);
            case HIGH: return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_HIGH);
            case MEDIUM: return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_MEDIUM);
            case LOW: return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_LOW);
            // AUTO lands here and throws UnexpectedEnumValueException; a null argument throws
            // NullPointerException at the switch before any case is reached.
            default:
                throw new UnexpectedEnumValueException(streamingQuality);
        }
    }
}
