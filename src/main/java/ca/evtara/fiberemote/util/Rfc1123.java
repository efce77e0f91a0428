/*
 * Converts a date string in the pattern "EEE, dd MMM yyyy HH:mm:ss zzz" to an instant in epoch
 * milliseconds, and turns a parse failure into an unchecked exception.
 */
package ca.evtara.fiberemote.util;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Rfc1123
{
    public static KompatInstant toDate(String timeString)
    {
        // Locale.US keeps day and month names in English whatever the device locale is. A new
        // formatter is built on each call, so no formatter is shared between callers.
        DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        final Date date;
        try
        {
            date = format.parse(timeString);
            return KompatInstant.Companion.fromEpochMilliseconds(date.getTime());
        }
        catch (ParseException e)
        {
            // The failing input goes into the message, and the ParseException is kept as the
            // cause.
            throw new RuntimeException("Unknown date format: " + timeString, e);
        }
    }
}
