/*
 * Turns a download quality choice and a player type into a bitrate read from application
 * preferences, and wraps that number in a localized option message. getSubMessage calls
 * getBitrateInKbps, passes the result through KbpsFormatter, and fills the message mask with the
 * formatted text.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.KbpsFormatter;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

public final class DownloadsVideoQualityHelper
{
    public static String getSubMessage(ApplicationPreferences applicationPreferences, DownloadsVideoQuality downloadsVideoQuality, PlayerType playerType)
    {
        int bitrateInKbps = getBitrateInKbps(applicationPreferences, downloadsVideoQuality, playerType);

        // The bitrate is rendered as an approximate human-readable figure before it is inserted
        // into the mask.
        return CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_MESSAGE_MASK.getFormatted(KbpsFormatter.formatToHumanReadableApproximation(bitrateInKbps));
    }

    /**
     * Picks one of four preference keys: an UNKNOWN player type reads the streaming-quality
     * maximum bitrate keys, a NATIVE player type reads the download-and-go bitrate keys, and HIGH
     * or LOW selects within each pair. Any other enum value throws UnexpectedEnumValueException,
     * and a null argument fails at the switch with a NullPointerException.
     */
    public static int getBitrateInKbps(ApplicationPreferences applicationPreferences, DownloadsVideoQuality downloadsVideoQuality, PlayerType playerType)
    {
        switch (downloadsVideoQuality)
        {
            case HIGH:
                switch (playerType)
                {
                    // An unknown player gets the streaming quality ceiling instead of a
                    // download-specific value.
                    case UNKNOWN:
                        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_HIGH);
                    case NATIVE:
                        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_BITRATE_IN_KBPS_HIGH);
                    default:
                        throw new UnexpectedEnumValueException(playerType);
                }
            case LOW:
                switch (playerType)
                {
                    case UNKNOWN:
                        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_LOW);
                    case NATIVE:
                        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_BITRATE_IN_KBPS_LOW);
                    default:
                        throw new UnexpectedEnumValueException(playerType);
                }
            default:
                throw new UnexpectedEnumValueException(downloadsVideoQuality);
        }
    }

}
