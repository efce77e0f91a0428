/*
 * Turns a count of seconds into playback-time text. One method builds a compact clock string, the
 * other a phrase whose hour, minute and second parts come from localized singular or plural
 * strings. Negative input gives an empty string in both methods.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public final class PlaybackTimeUtils {

    public static String format(final long totalSeconds) {
        if (totalSeconds < 0) {
            return "";
        }

        // Example: 3725 gives hours 1, minutes 2 and seconds 5.
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600) / 60;
        final long seconds = totalSeconds % 60;

        if (hours != 0) {
            final long absMinutes = Math.abs(minutes);
            final long absSeconds = Math.abs(seconds);
            // Example: 3725 becomes "1:02:05". The hours value is not padded and can exceed 24.
            return String.format("%d:%02d:%02d", hours, absMinutes, absSeconds);
        } else {
            final long absSeconds = Math.abs(seconds);
            // With no hours, minutes are not padded. Example: 125 becomes "2:05", and 3599 becomes
            // "59:59".
            return String.format("%d:%02d", minutes, absSeconds);
        }
    }

    public static String formatAccessible(final long totalSeconds) {
        if (totalSeconds < 0) {
            return "";
        }

        final long totalHours = totalSeconds / 3600;
        final long totalMinutes = (totalSeconds % 3600) / 60;
        final long totalSecondsMod = totalSeconds % 60;
        final long absTotalMinutes = Math.abs(totalMinutes);
        // The count decides whether the singular or the plural string is used, and it is also
        // passed as the format argument.
        final String minutes = PluralStringFormatter.getFormatted(TiCoreLocalizedStrings.PLAYBACK_TIME_MINUTE_SINGULAR, TiCoreLocalizedStrings.PLAYBACK_TIME_MINUTES_PLURAL, absTotalMinutes, new Object[]{absTotalMinutes});
        final long absTotalSeconds = Math.abs(totalSecondsMod);
        final String seconds = PluralStringFormatter.getFormatted(TiCoreLocalizedStrings.PLAYBACK_TIME_SECOND_SINGULAR, TiCoreLocalizedStrings.PLAYBACK_TIME_SECONDS_PLURAL, absTotalSeconds, new Object[]{absTotalSeconds});

        if (totalHours == 0) {
            // The hour part is left out only when hours are zero. Zero minutes and zero seconds
            // are still written out.
            return String.format("%s %s", minutes, seconds);
        } else {
            final String hours = PluralStringFormatter.getFormatted(TiCoreLocalizedStrings.PLAYBACK_TIME_HOUR_SINGULAR, TiCoreLocalizedStrings.PLAYBACK_TIME_HOURS_PLURAL, totalHours, new Object[]{totalHours});
            return String.format("%s %s %s", hours, minutes, seconds);
        }
    }
}
