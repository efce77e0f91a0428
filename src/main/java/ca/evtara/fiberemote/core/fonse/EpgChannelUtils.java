/*
 * Builds display strings for EPG channels. The channel number is joined with either the call sign
 * or the name through the shared dot-separator helper, and a channel format is turned into a
 * localized resolution label.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public final class EpgChannelUtils
{
    public static String formatChannelNumberAndCallSign(EpgChannel channel)
    {
        return StringUtils.joinStringsWithDotSeparator(TiCollectionsUtils.listOf(String.valueOf(channel.getChannelNumber()), channel.getCallSign()));
    }

    public static String formatChannelNumberAndAccessibleName(EpgChannel channel)
    {
        return StringUtils.joinStringsWithDotSeparator(TiCollectionsUtils.listOf(String.valueOf(channel.getChannelNumber()), channel.getName()));
    }

    public static String getEpgChannelFormatDisplayValue(EpgChannelFormat epgChannelFormat)
    {
        // A null format makes the switch throw NullPointerException before any case is chosen.
        switch (epgChannelFormat)
        {
            case SD:
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_SD.get();
            case HD:
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_HD.get();
            // UHD is shown with the 4K label.
            case UHD:
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_4K.get();
            // Audio and unknown formats show no label and return an empty string.
            case AUDIO:
                return "";
            case UNKNOWN:
                return "";
            // Reached only by enum constants not listed above.
            default:
                throw new UnexpectedEnumValueException(epgChannelFormat);
        }
    }
}
