/*
 * Computes how far into a program a moment is, as a fraction of its duration.
 */
package ca.evtara.fiberemote.core.stb.utils;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {

    public static final long TWELVE_HOURS_IN_MILLIS = TimeUnit.HOURS.toMillis(12);

    /**
     * Handle wrap-around of started program
     */
    public static float calculateProgressPercentage(final KompatInstant startTime, final KompatInstant now, final long durationInMinutes) {
        // A negative delta gets whole 12-hour steps added, so -1 h becomes 11 h; the result can
        // exceed 1.
        long delta = now.toEpochMilliseconds() - startTime.toEpochMilliseconds();
        while (delta < 0) {
            delta += TWELVE_HOURS_IN_MILLIS;
        }
        return (float) delta / TimeUnit.MINUTES.toMillis(durationInMinutes);
    }

}
