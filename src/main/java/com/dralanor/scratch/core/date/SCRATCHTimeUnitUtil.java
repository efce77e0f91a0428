/*
 * Converts a java.util.concurrent TimeUnit to the KompatDurationUnit constant of the same name.
 */
package com.dralanor.scratch.core.date;

import com.dralanor.scratch.kompat.datetime.KompatDurationUnit;

import java.util.concurrent.TimeUnit;

/**
 * Utility class for converting TimeUnit to KompatDurationUnit.
 */
public final class SCRATCHTimeUnitUtil {
    public static KompatDurationUnit toKompatDurationUnit(TimeUnit timeUnit) {
        // A null argument throws NullPointerException here, since switching on a null enum does
        // so.
        switch (timeUnit) {
            case NANOSECONDS:
                return KompatDurationUnit.NANOSECONDS;
            case MICROSECONDS:
                return KompatDurationUnit.MICROSECONDS;
            case MILLISECONDS:
                return KompatDurationUnit.MILLISECONDS;
            case SECONDS:
                return KompatDurationUnit.SECONDS;
            case MINUTES:
                return KompatDurationUnit.MINUTES;
            case HOURS:
                return KompatDurationUnit.HOURS;
            case DAYS:
                return KompatDurationUnit.DAYS;
            // All seven TimeUnit constants are matched above, so this is reached only by a
            // constant TimeUnit does not currently have.
            default:
                throw new IllegalArgumentException("Unknown TimeUnit: " + timeUnit);
        }
    }
}
