/*
 * Converts between timestamp strings and Calendar values in UTC. Parsing cuts the input to the
 * pattern's length less its quote and Z characters, appends Z, and reads digits at fixed
 * positions; results are cached per pattern and per input and handed out as clones. Formatting
 * writes an instant as a UTC string with milliseconds and memoizes it in a bounded map.
 */
package ca.evtara.fiberemote.util;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class Iso8601
{
    public static final TimeZone ZULU = TimeZone.getTimeZone("Zulu");

    private static final Map<KompatInstant, String> dateToStringCache = FIFOCacheFactory.createFIFOCacheMap(500);
    /**
     * Keyed by pattern. Each inner FIFO map holds up to 500 parsed inputs. A hit returns a
     * copy of the cached Calendar instance.
     */
    private static final Map<String, Map<String, Calendar>> stringToDateCache = new ConcurrentHashMap<String, Map<String, Calendar>>();

    private static Calendar toCalendar(String string, TimeZone timeZone)
    {
        // The default pattern is 22 characters with 3 ignored, so inputs keep their first 19
        // characters, through the seconds, and any fraction or offset is dropped.
        return toCalendar(string, timeZone, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    private static Calendar toCalendar(String string, TimeZone timeZone, String iso8601string)
    {
        if(stringToDateCache.containsKey(iso8601string))
        {
            if (stringToDateCache.get(iso8601string).containsKey(string))
            {
                Calendar cached = stringToDateCache.get(iso8601string).get(string);
                if (cached != null)
                {
                    // Cloning keeps callers from changing the cached instance through the returned
                    // one.
                    return (Calendar) cached.clone();
                }
            }
        }
        else
        {
            stringToDateCache.put(iso8601string, FIFOCacheFactory.<String, Calendar> createFIFOCacheMap(500));
        }

        int endOfPart  = iso8601string.length() - charToIgnoreCount(iso8601string);

        String truncated = string.substring(0, endOfPart) + "Z";
        Calendar calendar = parse(truncated, timeZone);
        // The key is the whole original input, so strings differing only after the cut get
        // separate entries.
        stringToDateCache.get(iso8601string).put(string, calendar);
        return (Calendar) calendar.clone();
    }

    /**
     * Reads fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18;
     * separators are never checked and non-digits throw NumberFormatException.
     */
    private static Calendar parse(String string, TimeZone timeZone)
    {
        int year = Integer.parseInt(string.substring(0, 4));
        int month = Integer.parseInt(string.substring(5, 7)) - 1; // months are 0-11
        int days = Integer.parseInt(string.substring(8, 10));

        int hours = Integer.parseInt(string.substring(11, 13));
        int minutes = Integer.parseInt(string.substring(14, 16));
        int seconds = Integer.parseInt(string.substring(17, 19));

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(year, month, days, hours, minutes, seconds);
        calendar.set(Calendar.MILLISECOND, 0);
        // Strings from toCalendar are exactly 20 characters, so this branch always yields 0 there;
        // longer strings read milliseconds from positions 20 to 22.
        calendar.set(Calendar.MILLISECOND, string.length() > 20 ? Integer.parseInt(string.substring(20, 23)) : 0);
        return calendar;
    }

    private static int charToIgnoreCount(String iso8601string)
    {
        int count = 0;
        for (int i = 0; i < iso8601string.length(); i++)
        {
            if (iso8601string.charAt(i) =='\'' || iso8601string.charAt(i) =='Z')
            {
                count++;
            }
        }
        return count;
    }

    public static Calendar toCalendar(String iso8601string)
    {
        return toCalendar(iso8601string, ZULU);
    }

    /**
     * Null gives null; otherwise the cached string is returned, or a new one is formatted and
     * stored.
     */
    public static String toString(KompatInstant date)
    {
        String result;

        if (date == null)
        {
            result = null;
        }
        else if (null != (result = dateToStringCache.get(date)))
        {
            // cache hit
        }
        else
        {
            result = toString(date, Iso8601.ZULU);
            result = result.replaceAll("([-+])[0-9]{4}", "Z"); // "+0000" suffix to "Z"
            dateToStringCache.put(date, result);
        }

        return result;
    }

    private static String toString(KompatInstant date, TimeZone zone)
    {
        // Setting the zone after the millis keeps the instant, so the field reads below give UTC
        // values.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.toEpochMilliseconds());

        cal.setTimeZone(zone);
        StringBuffer formattedDate = new StringBuffer(24);
        // The year is not padded, unlike the other fields; months are 0-based, hence the +1 below.
        formattedDate.append(cal.get(Calendar.YEAR)).append("-");
        appendNumber(formattedDate, 2, cal.get(Calendar.MONTH) + 1).append("-");
        appendNumber(formattedDate, 2, cal.get(Calendar.DAY_OF_MONTH)).append("T");
        appendNumber(formattedDate, 2, cal.get(Calendar.HOUR_OF_DAY)).append(":");
        appendNumber(formattedDate, 2, cal.get(Calendar.MINUTE)).append(":");
        appendNumber(formattedDate, 2, cal.get(Calendar.SECOND)).append(".");
        appendNumber(formattedDate, 3, cal.get(Calendar.MILLISECOND)).append("Z");
        return formattedDate.toString();
    }

    /**
     * Left-pads with zeros to the given width and never truncates: width 3 and 7 give 007, width 2
     * and 123 give 123.
     */
    private static StringBuffer appendNumber(StringBuffer target, int padding, int number)
    {
        String numberStr = Integer.valueOf(number).toString();
        for(int i = padding - numberStr.length(); 0 < i; --i)
        {
            target.append("0");
        }

        target.append(numberStr);
        return target;
    }

}
