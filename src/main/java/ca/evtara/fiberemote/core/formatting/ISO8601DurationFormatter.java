/*
 * Writes and reads durations as ISO 8601 style text with a day part and a time part after T.
 * toString builds the text from the total days plus the hours, minutes and seconds left within
 * each day. parse splits on T and peels off number-and-letter pairs through getValueFor, each step
 * handing its leftover text to the next.
 */
package ca.evtara.fiberemote.core.formatting;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public final class ISO8601DurationFormatter
{
    public static String toString(SCRATCHDuration duration)
    {
        StringBuilder returnValue = new StringBuilder();
        returnValue.append("P"); // Start period

        // Add days
        if (duration.toDays() > 0)
        {
            returnValue.append(String.format("%dD", duration.toDays()));
        }

        // Add hours
        returnValue.append("T");
        // Hours, minutes and seconds are taken modulo their next larger unit so no time is counted
        // twice, e.g. 90061 s gives P1DT1H1M1S.
        long hours = duration.toHours() % 24;
        if (hours > 0)
        {
            returnValue.append(String.format("%dH", hours));
        }

        // Add minutes
        long minutes = duration.toMinutes() % 60;
        if (minutes > 0)
        {
            returnValue.append(String.format("%dM", minutes));
        }

        // Add seconds
        long seconds = duration.toSeconds() % 60;
        if (seconds > 0)
        {
            returnValue.append(String.format("%dS", seconds));
        }

        // a zero duration has no components above, so 0S is appended instead
        if (duration.toSeconds() == 0)
            returnValue.append("0S"); //valid ISO 8601
        // A zero duration produces PT0S.
        return returnValue.toString();
    }

    public static SCRATCHDuration parse(String durationString)
    {
        // separate days from hours
        String[] processedDurationString = durationString.split("T");


        // Text that does not split into exactly two parts around T gives a zero duration instead
        // of an error; a null string throws.
        if (processedDurationString.length != 2) // duration period must split into two part
        {
            return SCRATCHDuration.ofZero();
        }

        if (durationString.equals("PT0S"))
        {
            return SCRATCHDuration.ofZero();
        }

        // Example "P1DT2H30M": days 1 from "1D", then hours 2 leaving "30M", then minutes 30
        // leaving "", then seconds 0 since there is no S, for 26 h 30 min in total.
        int days = getValueFor("D", processedDurationString[0].replace("P", "")).value1;
        SCRATCHPair<String, Integer> hoursRemainder = getValueFor("H", processedDurationString[1]);
        int hours = hoursRemainder.value1;
        SCRATCHPair<String, Integer> minutesRemainder = getValueFor("M", hoursRemainder.value0);
        int minutes = minutesRemainder.value1;
        int seconds = getValueFor("S", minutesRemainder.value0).value1;

        // Days are added as blocks of 24 hours.
        return SCRATCHDuration.ofZero()
                .addHours(days * 24).addHours(hours).addMinutes(minutes).addSeconds(seconds);
    }

    private static SCRATCHPair<String, Integer> getValueFor(String key, String toProcess)
    {
        // A missing unit counts as 0, and the text passes unchanged to the next unit.
        if (!toProcess.contains(key))
        {
            return SCRATCHPair.with(toProcess, 0);
        }

        String[] splitHour = toProcess.split(key);

        try
        {
            int value = Integer.parseInt(splitHour[0]);
            String remainder = splitHour.length == 2 ? splitHour[1] : "";
            return SCRATCHPair.with(remainder, value);
        }
        catch (Exception e)
        {
            // A number that does not parse counts as 0, and the text before the key becomes the
            // remainder.
            return SCRATCHPair.with(splitHour[0], 0);
        }
    }
}
