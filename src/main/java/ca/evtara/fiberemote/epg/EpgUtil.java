/*
 * Static time helpers for the guide grid, built around a fixed 30-minute time slot. The rounding
 * and progress methods work on the device's default calendar, while the formatting and parsing
 * methods delegate to a shared DateFormatter. That formatter has to be set through inject before
 * any of those methods are called.
 */
package ca.evtara.fiberemote.epg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class EpgUtil
{
    /**
     * Set only by inject; every formatting and parsing method dereferences it, so they fail until
     * inject has run.
     */
    private static DateFormatter dateFormatter;
    private static final int BASE_PROGRAM_DURATION_MINUTES = (int) TimeUnit.MINUTES.toMinutes(30);
    /**
     * 30 minutes expressed as 1800 seconds, the denominator for slot progress.
     */
    private static final int BASE_PROGRAM_DURATION_SECONDS = (int) TimeUnit.MINUTES.toSeconds(BASE_PROGRAM_DURATION_MINUTES);

    @NonNull
    public static KompatInstant roundToStartOfTimeSlot(KompatInstant dateToConvert)
    {
        // Rounds down within the hour in the default time zone, for example 14:47:12.345 becomes
        // 14:30:00.000 and 14:29 becomes 14:00.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateToConvert.toEpochMilliseconds());

        int minuteCount = c.get(Calendar.MINUTE);
        minuteCount = (minuteCount / BASE_PROGRAM_DURATION_MINUTES) * BASE_PROGRAM_DURATION_MINUTES;

        c.set(Calendar.MINUTE, minuteCount);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return KompatInstant.fromEpochMilliseconds(c.getTimeInMillis());
    }

    @Nullable
    public static String getFormattedTime(@Nullable KompatInstant dateTime)
    {
        return dateFormatter.formatTime(dateTime, DateFormatter.TimeFormat.HOUR_MINUTES);
    }

    @Nullable
    public static SCRATCHPair<String, String> getFormattedTimeAndPeriod(@Nullable KompatInstant dateTime)
    {
        return dateFormatter.formatTimeAndPeriod(dateTime, DateFormatter.TimeFormat.HOUR_MINUTES);
    }

    @Nullable
    public static String getFormattedDay(@Nullable KompatInstant dateTime)
    {
        return StringUtils.capitalizeFirstLetter(dateFormatter.dayOfWeek(dateTime));
    }

    @Nullable
    public static String getFormattedDate(@Nullable KompatInstant dateTime)
    {
        return StringUtils.capitalizeFirstLetter(dateFormatter.formatDate(dateTime, DateFormatter.DateFormat.LONG_MONTH));
    }

    /**
     * A null date yields null. Negative minutes move the date back, for example -30 minutes from
     * 10:15 gives 09:45.
     */
    @Nullable
    public static KompatInstant dateByAddingMinutes(@Nullable KompatInstant dateTime, long minutes)
    {
        if (dateTime == null)
        {
            return null;
        }

        long newTime = dateTime.toEpochMilliseconds() + TimeUnit.MINUTES.toMillis(minutes);
        return KompatInstant.fromEpochMilliseconds(newTime);
    }

    public static float calculateTimeBlockProgress(KompatInstant dateTime)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateTime.toEpochMilliseconds());

        // Seconds past the hour are folded into the current 30-minute slot, for example 14:45:00
        // gives 2700 seconds, minus 1800 makes 900, so the progress is 0.5. The result stays in
        // the range 0 to just under 1.
        int seconds = c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);

        if (seconds >= BASE_PROGRAM_DURATION_SECONDS)
        {
            seconds -= BASE_PROGRAM_DURATION_SECONDS;
        }

        return (float) seconds / (float) BASE_PROGRAM_DURATION_SECONDS;
    }

    @NonNull
    public static String getFormattedDateForShowtimeSection(KompatInstant dateTime, KompatInstant now)
    {
        // Checked in order, so the first match wins, for example a date tomorrow that is also in
        // this week returns the tomorrow label.
        if (SCRATCHDateUtils.isToday(dateTime, now))
        {
            return CoreLocalizedStrings.DATE_FORMAT_UNIT_TODAY.get();
        }
        else if (SCRATCHDateUtils.isTomorrow(dateTime, now))
        {
            return CoreLocalizedStrings.DATE_FORMAT_UNIT_TOMORROW.get();
        }
        else if (SCRATCHDateUtils.isThisWeek(dateTime, now))
        {
            return CoreLocalizedStrings.THIS_WEEK.get();
        }
        else
        {
            return CoreLocalizedStrings.LATER.get();
        }
    }

    @Nullable
    public static KompatInstant getIso8601Date(@Nullable String dateString)
    {
        return dateFormatter.parseIso8601Date(dateString);
    }

    @Nullable
    public static String getIso8601Date(@Nullable KompatInstant dateTime)
    {
        return dateFormatter.formatIso8601Date(dateTime);
    }

    /**
     * Matches the rounding step used by roundToStartOfTimeSlot.
     */
    public static int getTimeSlotWidthInMinutes()
    {
        return BASE_PROGRAM_DURATION_MINUTES;
    }

    public static void inject(DateFormatter formatter)
    {
        dateFormatter = formatter;
    }
}
