/*
 * Declares formatting and parsing between KompatInstant values and strings, with date and time
 * layouts picked from the nested enums.
 */
package ca.evtara.fiberemote.ticore.date;

import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public interface DateFormatter extends Serializable {

    /**
     * DateFormatterAccessibleImpl maps every one of these constants to
     * LONG_MONTH_SHORT_DAY_LONG_YEAR, LONG_MONTH_LONG_DAY or LONG_MONTH.
     */
    enum DateFormat
    {
        LONG_MONTH_SHORT_DAY_LONG_YEAR,
        LONG_MONTH_LONG_DAY,
        LONG_MONTH_SHORT_DAY,
        SHORT_MONTH_LONG_DAY,
        SHORT_MONTH_SHORT_DAY, LONG_MONTH, SHORT_MONTH
    }

    enum TimeFormat
    {
        HOUR_MINUTES,
        HOUR_MINUTES_SECONDS_PROGRESS
    }

    String formatIso8601Date(KompatInstant date);

    KompatInstant parseIso8601Date(String date);

    KompatInstant parseRfc1123Date(String date);

    String formatDate(KompatInstant date, DateFormat dateFormat);

    String formatTime(KompatInstant date, TimeFormat format);

    /**
     * DateFormatterAccessibleImpl reads value0 as the time text and value1 as the period text.
     */
    SCRATCHPair<String, String> formatTimeAndPeriod(KompatInstant date, TimeFormat format);

    String dayOfWeek(KompatInstant date);
}
