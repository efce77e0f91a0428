/*
 * Immutable duration stored as a single millisecond count. Factories convert a count in some unit
 * to milliseconds through kotlin.time, and the add methods return new instances instead of
 * changing this one. Equality and hashing depend only on the millisecond value, and the to*
 * readers truncate toward zero.
 */
package com.dralanor.scratch.core.date

import com.dralanor.j2js.kompat.wrapLong
import com.dralanor.scratch.kompat.datetime.KompatDurationUnit
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toDuration

class SCRATCHDuration(private val millis: Long) {
    /**
     * Whole-unit reads round toward zero, e.g. 1999 ms gives 1 second and -1999 ms gives -1.
     */
    fun toSeconds(): Long = millis.milliseconds.inWholeSeconds
    fun toMinutes(): Long = millis.milliseconds.inWholeMinutes
    fun toHours(): Long = millis.milliseconds.inWholeHours
    fun toDays(): Long = millis.milliseconds.inWholeDays

    fun add(duration: SCRATCHDuration): SCRATCHDuration {
        // Sums the milliseconds as Long values, so a result that overflows wraps around.
        return SCRATCHDuration(millis + duration.toMillis())
    }

    fun addSeconds(seconds: Int): SCRATCHDuration {
        // The Int amount is converted through kotlin.time before it is added, e.g. 90 seconds
        // becomes 90,000 ms.
        return SCRATCHDuration(millis + seconds.seconds.inWholeMilliseconds)
    }

    fun addMinutes(minutes: Int): SCRATCHDuration {
        return SCRATCHDuration(millis + minutes.minutes.inWholeMilliseconds)
    }

    fun addHours(hours: Int): SCRATCHDuration {
        return SCRATCHDuration(millis + hours.hours.inWholeMilliseconds)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != SCRATCHDuration::class.java) return false

        other as SCRATCHDuration

        // Equality depends on the millisecond count alone, which matches hashCode.
        return millis == other.millis
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits into the low ones in the same way Long.hashCode does, so equal
        // millis always give equal hashes.
        return (millis xor (millis ushr 32)).toInt()
    }

    override fun toString(): String {
        return "SCRATCHDuration{" +
                "millis=" + millis +
                '}'
    }

    fun toMillis(): Long {
        return millis
    }

    companion object {
        /**
         * A single shared zero instance; ofZero returns this same object on every call.
         */
        private val ZERO = ofMillis(0)

        @JvmStatic
        fun ofZero(): SCRATCHDuration {
            return ZERO
        }

        @JvmStatic
        fun of(duration: Long, durationUnit: KompatDurationUnit): SCRATCHDuration {
            // inWholeMilliseconds truncates anything below a millisecond, e.g. 1500 microseconds
            // gives 1 ms.
            return SCRATCHDuration(wrapLong(duration).toDuration(durationUnit.unit).inWholeMilliseconds)
        }

        @JvmStatic
        fun ofMillis(duration: Long): SCRATCHDuration {
            return SCRATCHDuration(wrapLong(duration).milliseconds.inWholeMilliseconds)
        }

        @JvmStatic
        fun ofSeconds(duration: Long): SCRATCHDuration {
            return SCRATCHDuration(wrapLong(duration).seconds.inWholeMilliseconds)
        }

        @JvmStatic
        fun ofMinutes(duration: Long): SCRATCHDuration {
            return SCRATCHDuration(wrapLong(duration).minutes.inWholeMilliseconds)
        }

        @JvmStatic
        fun ofHours(duration: Long): SCRATCHDuration {
            return SCRATCHDuration(wrapLong(duration).hours.inWholeMilliseconds)
        }

        @JvmStatic
        fun ofDays(duration: Long): SCRATCHDuration {
            return SCRATCHDuration(wrapLong(duration).days.inWholeMilliseconds)
        }
    }
}
