/*
 * Turns instants and second counts into localized display text: relative day labels with an
 * optional time, remaining-time and duration phrases in display and accessibility wording, and
 * time-ago phrases. Every duration variant funnels into one private duration method, which splits
 * seconds into hours, minutes and leftover seconds and then picks a mask. The public overloads
 * differ only in which set of localized strings they pass in. Instant-based overloads first turn
 * the gap between the two instants into whole seconds.
 */
package ca.evtara.fiberemote.core.formatting;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public class DateFormatterUtils
{

    public static String formatRelativeDate(DateFormatter dateFormatter, KompatInstant now, KompatInstant date, DateFormatter.DateFormat format)
    {
        // Today, yesterday and tomorrow labels win over everything else. Only when none applies is
        // the weekday name tried, for dates in the 0 to 7 day range of now, and only after that
        // the full date in the given format.
        String dayOfWeek = getDayAcronym(now, date);
        if (dayOfWeek == null)
        {
            if (SCRATCHDateUtils.isDateInDayRange(now, date, 0, 7))
            {
                dayOfWeek = dateFormatter.dayOfWeek(date);
            }
        }

        // Whatever text is chosen has its first letter capitalized.
        return StringUtils.capitalizeFirstLetter(dayOfWeek != null ? dayOfWeek : dateFormatter.formatDate(date, format));
    }

    public static String formatRelativeDateAndTime(DateFormatter dateFormatter, KompatInstant now, KompatInstant utcdate, DateFormatter.DateFormat dateFormat)
    {
        // The day part follows the same rules as formatRelativeDate, and the time part always uses
        // hours and minutes.
        return CoreLocalizedStrings.DATE_FORMAT_DAYTIME_MASK.getFormatted(
                formatRelativeDate(dateFormatter, now, utcdate, dateFormat),
                dateFormatter.formatTime(utcdate, DateFormatter.TimeFormat.HOUR_MINUTES));
    }

    public static String getRelativeDateFormatString(DateFormatter.DateFormat format)
    {
        String result = null;

        // Formats with no case here leave result null, so callers must handle null; a null format
        // throws at the switch.
        switch (format)
        {
            case LONG_MONTH_SHORT_DAY_LONG_YEAR:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_LONG_MONTH_LONG_DAY_LONG_YEAR.get();
                break;
            case LONG_MONTH_LONG_DAY:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_LONG_MONTH_LONG_DAY.get();
                break;
            case LONG_MONTH_SHORT_DAY:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_LONG_MONTH_SHORT_DAY.get();
                break;
            case SHORT_MONTH_LONG_DAY:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_SHORT_MONTH_LONG_DAY.get();
                break;
            case SHORT_MONTH_SHORT_DAY:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_SHORT_MONTH_SHORT_DAY.get();
                break;
            case LONG_MONTH:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_LONG_MONTH.get();
                break;
            case SHORT_MONTH:
                result = CoreLocalizedStrings.DATE_FORMAT_DAY_SHORT_MONTH.get();
                break;
        }

        return result;
    }

    private static String getDayAcronym(KompatInstant now, KompatInstant date)
    {
        LocalizedString result;
        // Today is tested first, then yesterday, then tomorrow.
        if (SCRATCHDateUtils.isToday(now, date))
            result = CoreLocalizedStrings.DATE_FORMAT_UNIT_TODAY;
        else if (SCRATCHDateUtils.isYesterday(now, date))
            result = CoreLocalizedStrings.DATE_FORMAT_UNIT_YESTERDAY;
        else if (SCRATCHDateUtils.isTomorrow(now, date))
            result = CoreLocalizedStrings.DATE_FORMAT_UNIT_TOMORROW;
        else
            result = null;

        return result != null ? result.get() : null;
    }

    public static String remainingDuration(KompatInstant from, KompatInstant to)
    {
        // The millisecond gap is cut toward zero to whole seconds. When to is not after from, the
        // count is zero or negative and the result is an empty string.
        return remainingDuration(TimeUnit.MILLISECONDS.toSeconds(to.toEpochMilliseconds() - from.toEpochMilliseconds()));
    }

    public static String remainingDurationAccessible(KompatInstant from, KompatInstant to)
    {
        return remainingDurationAccessible(TimeUnit.MILLISECONDS.toSeconds(to.toEpochMilliseconds() - from.toEpochMilliseconds()));
    }

    public static String remainingDuration(final long seconds)
    {
        // Display wording; remainingDurationAccessible below follows the same rules with
        // accessibility strings.
        return duration(seconds, CoreLocalizedStrings.DISPLAY_REMAINING_TIME__MORE_THAN_2DAYS_REMAINING_MASK,
                CoreLocalizedStrings.DISPLAY_REMAINING_TIME__HOURS_WITHOUT_MINUTES_SECONDS_MASK,
                new OneOrManySelector(CoreLocalizedStrings.DISPLAY_REMAINING_TIME__1HOUR_REMAINING_MASK, CoreLocalizedStrings.DISPLAY_REMAINING_TIME__2HOURS_TO_48HOURS_REMAINING_MASK),
                new OneOrManySelector(CoreLocalizedStrings.DISPLAY_REMAINING_TIME__LESS_THAN_A_MINUTE_REMAINING, CoreLocalizedStrings.DISPLAY_REMAINING_TIME__2MINUTES_TO_1HOUR_REMAINING_MASK));
    }

    public static String remainingDurationAccessible(final long seconds)
    {
        return duration(seconds, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__MORE_THAN_2DAYS_REMAINING_MASK,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__HOURS_WITHOUT_MINUTES_SECONDS_MASK,
                new OneOrManySelector(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__1HOUR_REMAINING_MASK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__2HOURS_TO_48HOURS_REMAINING_MASK),
                new OneOrManySelector(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__LESS_THAN_A_MINUTE_REMAINING, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMAINING_TIME__2MINUTES_TO_1HOUR_REMAINING_MASK));
    }

    public static String duration(KompatInstant from, KompatInstant to)
    {
        return duration(TimeUnit.MILLISECONDS.toSeconds(to.toEpochMilliseconds() - from.toEpochMilliseconds()));
    }

    public static String duration(long seconds)
    {
        return duration(SCRATCHDuration.ofSeconds(seconds));
    }

    private static String duration(SCRATCHDuration duration)
    {

        return duration(duration.toSeconds(), CoreLocalizedStrings.DISPLAY_DURATION_TIME__MORE_THAN_2DAYS_MASK,
                CoreLocalizedStrings.DISPLAY_DURATION_TIME__HOURS_WITHOUT_MINUTES_SECONDS_MASK,
                new OneOrManySelector(CoreLocalizedStrings.DISPLAY_DURATION_TIME__1HOUR_MASK, CoreLocalizedStrings.DISPLAY_DURATION_TIME__2HOURS_TO_48HOURS_MASK),
                new OneOrManySelector(CoreLocalizedStrings.DISPLAY_DURATION_TIME__LESS_THAN_A_MINUTE, CoreLocalizedStrings.DISPLAY_DURATION_TIME__2MINUTES_TO_1HOUR_MASK));
    }


    /**
     * Picks one of four outcomes from the total seconds. Above 48 hours only whole days are shown.
     * Above 1 hour, hours and minutes are shown, with leftover seconds rounded up. Above 0, only
     * minutes are shown, also rounded up. Zero or negative gives an empty string.
     */
    private static String duration(final long seconds, LocalizedString duration2daysMask,
                                   final LocalizedString hoursWithoutMinutesSecondsMask, OneOrManySelector oneHoursAndMinuteSelection, OneOrManySelector oneMinutesSelection)
    {
        long hour = TimeUnit.SECONDS.toHours(seconds);
        long secondsRemaining = seconds - TimeUnit.HOURS.toSeconds(hour);
        long minute = TimeUnit.SECONDS.toMinutes(secondsRemaining);
        secondsRemaining = secondsRemaining - TimeUnit.MINUTES.toSeconds(minute);
        String result = "";

        if (seconds > TimeUnit.HOURS.toSeconds(48))
        {
            // Days come from the truncated hour count, e.g. 200000 s gives hour 55 and days 2.
            long days = TimeUnit.HOURS.toDays(hour);
            result = duration2daysMask.getFormatted(days);
        }
        else if (seconds > TimeUnit.HOURS.toSeconds(1))
        {
            if (secondsRemaining > 0)
            {
                // Worked example: 5430 s gives hour 1, minute 30 and 30 s left over, so minute
                // becomes 31 and the one-hour mask formats (1, 31).
                minute += 1;
            }
            // Rounding up can reach 60 minutes. For example, 7170 s is 1 h 59 min 30 s, so minute
            // becomes 60 and rolls over to hour 2, minute 0, which uses the hours-only mask.
            if (minute > 59)
            {
                minute -= 60;
                hour += 1;

            }
            if (minute == 0)
            {
                result = hoursWithoutMinutesSecondsMask.getFormatted(hour);
            }
            else
            {
                // The selector takes the single-hour mask for hour 1 and the plural mask above
                // that; both receive hour and minute.
                result = oneHoursAndMinuteSelection.get(hour).getFormatted(hour, minute);
            }
        }
        else if (seconds > 0)
        {
            // Exactly 3600 s lands here because the branch above needs more than an hour, so hour
            // 1 folds back into 60 minutes and the plural minutes mask formats 60.
            minute += TimeUnit.HOURS.toMinutes(hour);
            if (secondsRemaining > 0)
            {
                minute += 1; // round it up
            }

            // With rounding, any 1 to 60 seconds gives minute 1 and so the less-than-a-minute
            // string, e.g. 45 s; 61 s gives minute 2 and the plural mask.
            result = oneMinutesSelection.get(minute).getFormatted(minute);
        }
        return result;
    }

    public static String timeElapsed(KompatInstant now, KompatInstant date)
    {
        // The gap is positive when date lies in the past. Each unit is truncated and the largest
        // nonzero unit wins, e.g. 90 minutes ago gives days 0 and hours 1, so the hour phrase is
        // built with 1. A date less than a minute old, or in the future, falls through to the
        // just-now text.
        long millisFromDate = now.toEpochMilliseconds() - date.toEpochMilliseconds();
        long days = TimeUnit.MILLISECONDS.toDays(millisFromDate);
        if (days > 0L)
        {
            return PluralStringFormatter.getFormatted(CoreLocalizedStrings.DATE_FORMAT_DAY_AGO_SINGULAR, CoreLocalizedStrings.DATE_FORMAT_DAY_AGO_PLURAL, days, days);
        }

        long hours = TimeUnit.MILLISECONDS.toHours(millisFromDate);
        if (hours > 0L)
        {
            return PluralStringFormatter.getFormatted(CoreLocalizedStrings.DATE_FORMAT_HOUR_AGO_SINGULAR, CoreLocalizedStrings.DATE_FORMAT_HOUR_AGO_PLURAL, hours, hours);
        }

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisFromDate);
        if (minutes > 0L)
        {
            return PluralStringFormatter.getFormatted(CoreLocalizedStrings.DATE_FORMAT_MINUTE_AGO_SINGULAR, CoreLocalizedStrings.DATE_FORMAT_MINUTE_AGO_PLURAL, minutes, minutes);
        }
        return CoreLocalizedStrings.DATE_FORMAT_JUST_NOW.get();
    }

    /**
     * Chooses between a singular and a plural localized string by count.
     */
    private static class OneOrManySelector
    {
        private final LocalizedString one;
        private final LocalizedString many;

        OneOrManySelector(LocalizedString one, LocalizedString many)
        {
            this.one = one;
            this.many = many;
        }

        LocalizedString get(long howMuch)
        {
            // Counts of 1 or less, including 0 and negatives, take the one string.
            return howMuch > 1 ? many : one;
        }
    }
}
