/*
 * Formats an instant as an ISO-8601 UTC timestamp with millisecond precision, for example
 * yyyy-MM-ddTHH:mm:ss.SSSZ. Null input gives null output.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;
import java.util.TimeZone;

public final class SCRATCHIso8601 {
    private static final TimeZone ZULU = TimeZone.getTimeZone("Zulu");

    public static String toString(KompatInstant instant) {
        if (instant == null) {
            return null;
        }

        return toStringInternal(instant).replaceAll("([-+])[0-9]{4}", "Z");
    }

    private static String toStringInternal(KompatInstant instant) {
        // The epoch millis are set before the time zone. Calendar keeps the instant and recomputes
        // its fields in UTC, so the fields read below are UTC values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(instant.toEpochMilliseconds());
        calendar.setTimeZone(ZULU);

        StringBuilder sb = new StringBuilder(24);
        // The year is appended without padding, so years below 1000 print with fewer than four
        // digits.
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        // Calendar.MONTH is zero-based, so January reads 0 and prints as 01.
        appendNumber(sb, 2, calendar.get(Calendar.MONTH) + 1);
        sb.append("-");
        appendNumber(sb, 2, calendar.get(Calendar.DAY_OF_MONTH));
        sb.append("T");
        appendNumber(sb, 2, calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        appendNumber(sb, 2, calendar.get(Calendar.MINUTE));
        sb.append(":");
        appendNumber(sb, 2, calendar.get(Calendar.SECOND));
        sb.append(".");
        appendNumber(sb, 3, calendar.get(Calendar.MILLISECOND));
        sb.append("Z");
        return sb.toString();
    }

    /**
     * Left-pads with zeros up to numberLength. For example, width 3 with 7 gives "007". A number
     * longer than the width is appended whole, with no truncation.
     */
    private static void appendNumber(StringBuilder sb, int numberLength, int number) {
        String numberString = Integer.valueOf(number).toString();
        for (int i = numberLength - numberString.length(); i > 0; i--) {
            sb.append("0");
        }
        sb.append(numberString);
    }
}
