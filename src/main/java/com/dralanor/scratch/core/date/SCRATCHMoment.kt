/*
 * Immutable point in time held as epoch milliseconds, which toInstant passes to
 * KompatInstant.fromEpochMilliseconds. The arithmetic methods add fixed millisecond amounts and
 * return new moments. now() reads the system clock through SCRATCHSystemDateProvider, and the
 * overload that takes a provider lets callers supply another clock.
 */
package com.dralanor.scratch.core.date

import com.dralanor.j2js.kompat.wrapLong
import com.dralanor.scratch.kompat.datetime.KompatInstant

class SCRATCHMoment(millis: Long) {
    val timeMillis: Long = wrapLong(millis)

    class Factory
    companion object {
        @JvmStatic
        fun createInstance(millis: Long) = SCRATCHMoment(wrapLong(millis))

        @JvmStatic
        fun now(dateProvider: SCRATCHDateProvider): SCRATCHMoment {
            return SCRATCHMoment(dateProvider.now().toEpochMilliseconds())
        }

        @JvmStatic
        fun now(): SCRATCHMoment {
            return now(SCRATCHSystemDateProvider())
        }
    }

    /**
     * Positive when this moment is later than the argument.
     */
    fun differenceInMs(moment: SCRATCHMoment): Long {
        return timeMillis - moment.timeMillis
    }

    fun differenceInSeconds(moment: SCRATCHMoment): Long {
        // Integer division truncates toward zero, e.g. 1999 ms gives 1 and -1999 ms gives -1.
        return differenceInMs(moment) / 1000L
    }

    fun addDays(numberOfDays: Long): SCRATCHMoment {
        // Each day counts as a fixed 86,400,000 ms, so the local wall time shifts across a time
        // zone offset change.
        return SCRATCHMoment(timeMillis + wrapLong(numberOfDays) * (24L * 1000L * 60L * 60L))
    }

    fun addSeconds(seconds: Long): SCRATCHMoment {
        return SCRATCHMoment(timeMillis + wrapLong(seconds) * 1000L)
    }

    fun addMillis(millis: Long): SCRATCHMoment {
        return SCRATCHMoment(timeMillis + wrapLong(millis))
    }

    fun toInstant(): KompatInstant = KompatInstant.fromEpochMilliseconds(timeMillis)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SCRATCHMoment) {
            return false
        }

        return timeMillis == other.timeMillis
    }

    override fun hashCode(): Int {
        return (timeMillis xor (timeMillis ushr 32)).toInt()
    }
}
