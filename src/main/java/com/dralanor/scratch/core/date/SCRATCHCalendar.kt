/*
 * Calendar arithmetic on SCRATCHMoment epoch milliseconds, always read in the system default time
 * zone. Each public method turns the moment into a local date-time through its instant, then reads
 * or truncates the calendar fields. Methods that return a moment convert the local result back
 * with TimeZone.currentSystemDefault(), so results depend on the zone at call time. Week logic
 * uses a private helper that rewinds a date to its Sunday, and same-week tests and week counts
 * compare those Sundays. The class holds no state, so one instance can be shared.
 */
package com.dralanor.scratch.core.date

import com.dralanor.scratch.core.SCRATCHDateUtils
import java.time.Month
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant

class SCRATCHCalendar {
    companion object {
        @JvmStatic
        fun createInstance(): SCRATCHCalendar = SCRATCHCalendar()
    }

    /**
     * Fields that get reads and rewindToNearest truncates to, listed from coarsest to finest.
     */
    enum class Unit {
        YEAR,
        MONTH,
        DAY,
        HOUR,
        MINUTE,
        SECOND
    }

    /**
     * Compares local calendar dates only, so time of day is ignored; a Saturday and the Sunday
     * after it fall in different weeks.
     */
    fun isSameWeek(moment1: SCRATCHMoment, moment2: SCRATCHMoment): Boolean {
        val localDate1 = moment1.toInstant().toLocalDateTimeInSystemTimeZone().delegate.date
        val localDate2 = moment2.toInstant().toLocalDateTimeInSystemTimeZone().delegate.date
        return localDate1.sameWeekAs(localDate2)
    }

    /**
     * Sets every field finer than unit to its minimum in local time (month and day to 1, time
     * fields to 0) and then converts back, e.g. HOUR on 14:37:12.500 gives 14:00:00.000 of the
     * same local day.
     */
    fun rewindToNearest(unit: Unit, moment: SCRATCHMoment): SCRATCHMoment {
        val kompatLocalDateTime = moment.toInstant().toLocalDateTimeInSystemTimeZone()
        val localDateTime = when (unit) {
            Unit.YEAR -> LocalDateTime(kompatLocalDateTime.year, Month.JANUARY, 1, 0, 0, 0, 0)
            Unit.MONTH -> LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                1,
                0,
                0,
                0,
                0
            )
            Unit.DAY -> LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                kompatLocalDateTime.dayOfMonth,
                0,
                0,
                0,
                0
            )
            Unit.HOUR -> LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                kompatLocalDateTime.dayOfMonth,
                kompatLocalDateTime.hour,
                0,
                0,
                0
            )
            Unit.MINUTE -> LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                kompatLocalDateTime.dayOfMonth,
                kompatLocalDateTime.hour,
                kompatLocalDateTime.minute,
                0,
                0
            )
            // SECOND keeps every field through seconds and clears only the nanosecond part, so it
            // drops just the sub-second precision.
            Unit.SECOND -> LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                kompatLocalDateTime.dayOfMonth,
                kompatLocalDateTime.hour,
                kompatLocalDateTime.minute,
                kompatLocalDateTime.second,
                0
            )
        }

        return SCRATCHMoment(
            localDateTime
                .toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        )
    }

    /**
     * [blockSize] is the number of minutes in each block
     */
    fun rewindToNearestMinutesBlock(blockSize: Int, moment: SCRATCHMoment): SCRATCHMoment {
        // 60 minutes must split evenly into blocks, e.g. 15 passes while 7 fails with
        // IllegalArgumentException; a blockSize of 0 fails earlier with ArithmeticException from
        // the modulo.
        require(SCRATCHDateUtils.hoursToMinutes(1L).toInt() % blockSize == 0) { "blockSize must be a divisor of 60" }
        val kompatLocalDateTime = moment.toInstant().toLocalDateTimeInSystemTimeZone()

        // Subtracts the remainder to reach the block start, e.g. minute 47 with blockSize 15 gives
        // 47 - 2 = 45; seconds and the sub-second part are cleared below.
        val minuteOfBlock = kompatLocalDateTime.minute - kompatLocalDateTime.minute % blockSize

        return SCRATCHMoment(
            LocalDateTime(
                kompatLocalDateTime.year,
                kompatLocalDateTime.monthNumber,
                kompatLocalDateTime.dayOfMonth,
                kompatLocalDateTime.hour,
                minuteOfBlock,
                0,
                0
            )
                .toInstant(TimeZone.currentSystemDefault())
                .toEpochMilliseconds()
        )
    }

    /**
     * Counts calendar-week boundaries between the two local dates rather than elapsed 7-day spans,
     * and the order of the arguments does not matter.
     */
    fun weeksBetweenMoments(firstMoment: SCRATCHMoment, secondMoment: SCRATCHMoment): Int {
        val date1 = firstMoment.toInstant().toLocalDateTimeInSystemTimeZone().delegate.date
        val date2 = secondMoment.toInstant().toLocalDateTimeInSystemTimeZone().delegate.date

        return weeksBetweenDates(date1, date2)
    }

    /**
     * The result is never negative because dates that are out of order are swapped first. The gap
     * between the two week-starting Sundays is always a multiple of 7 and is divided by 7, e.g. a
     * Saturday and the following Sunday give 1, while a Sunday and the following Saturday give 0.
     */
    private fun weeksBetweenDates(firstDate: LocalDate, secondDate: LocalDate): Int {
        if (firstDate > secondDate) {
            return weeksBetweenDates(secondDate, firstDate)
        }

        val firstWeekFirstDay = firstDayInWeek(firstDate)
        val secondWeekFirstDay = firstDayInWeek(secondDate)

        return firstWeekFirstDay.daysUntil(secondWeekFirstDay) / 7
    }

    /**
     * Returns the raw local field in the system zone; MONTH runs 1 to 12 and HOUR runs 0 to 23.
     */
    fun get(unit: Unit, moment: SCRATCHMoment): Int {
        val kompatLocalDateTime = moment.toInstant().toLocalDateTimeInSystemTimeZone()
        return when (unit) {
            Unit.DAY -> kompatLocalDateTime.dayOfMonth
            Unit.HOUR -> kompatLocalDateTime.hour
            Unit.MONTH -> kompatLocalDateTime.monthNumber
            Unit.YEAR -> kompatLocalDateTime.year
            Unit.SECOND -> kompatLocalDateTime.second
            Unit.MINUTE -> kompatLocalDateTime.minute
        }
    }

    // Weeks start on Sunday: rewind by the number of days since the last Sunday
    private fun firstDayInWeek(localDate: LocalDate): LocalDate {
        // isoDayNumber runs from Monday 1 to Sunday 7, so mod 7 maps Sunday to 0 and every other
        // day to its distance from Sunday, e.g. Wednesday 3 rewinds three days.
        val days = localDate.dayOfWeek.isoDayNumber.mod(7)
        return localDate.minus(days, DateTimeUnit.DAY)
    }

    private fun LocalDate.sameWeekAs(other: LocalDate) =
        firstDayInWeek(this) == firstDayInWeek(other)

    class Factory
}
