/*
 * Each constant is one way of turning a program's start instant into two strings: a visible one
 * built with DateFormatter and an accessible one built with DateFormatterAccessible. HOUR_MINUTES
 * formats only the time of day and never reads the date provider. The two relative variants read
 * dateProvider.now() on every call and hand it to DateFormatterUtils together with the instant.
 * They use the short month and day form for display and the long form for the accessible text.
 * Callers choose a constant and then call whichever of the two methods matches the output they
 * need.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Defines formatters for program start date information
 */
public enum ProgramStartDateFormatting
{
    HOUR_MINUTES
            {
                @Override
                public String formatDate(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter)
                {
                    // Only the time of day is formatted, so the result for a given instant does
                    // not change from one day to the next, and dateProvider is ignored.
                    return dateFormatter.formatTime(instant, DateFormatter.TimeFormat.HOUR_MINUTES);
                }

                @Override
                public String formatDateAccessibleDescription(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatterAccessible dateFormatterAccessible)
                {
                    return dateFormatterAccessible.formatTime(instant, DateFormatter.TimeFormat.HOUR_MINUTES);
                }
            },

    RELATIVE_DATE
            {
                @Override
                public String formatDate(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter)
                {
                    // Because now() is read at call time, the same instant can format differently
                    // as the current time moves, so a caller that caches the string will keep
                    // stale relative wording.
                    return DateFormatterUtils.formatRelativeDate(dateFormatter, dateProvider.now(), instant, DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY);
                }

                @Override
                public String formatDateAccessibleDescription(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatterAccessible dateFormatterAccessible)
                {
                    // Same relative computation as formatDate, but with the long month and day
                    // form where formatDate uses the short one.
                    return DateFormatterUtils.formatRelativeDate(dateFormatterAccessible, dateProvider.now(), instant, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
                }
            },

    RELATIVE_DATE_AND_TIME
            {
                @Override
                public String formatDate(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter)
                {
                    return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, dateProvider.now(), instant, DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY);
                }

                @Override
                public String formatDateAccessibleDescription(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatterAccessible dateFormatterAccessible)
                {
                    // Mirrors the visible variant, adding the time and switching to the long month
                    // and day form for the accessible text.
                    return DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, dateProvider.now(), instant, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
                }
            };

    /**
     * Both methods are abstract, so every new constant must supply a visible and an accessible
     * formatter.
     */
    public abstract String formatDate(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter);
    public abstract String formatDateAccessibleDescription(KompatInstant instant, SCRATCHDateProvider dateProvider, DateFormatterAccessible dateFormatterAccessible);

}
