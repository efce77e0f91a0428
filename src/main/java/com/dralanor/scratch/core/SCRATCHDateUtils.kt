package com.dralanor.scratch.core

import com.dralanor.j2js.kompat.wrapLong
import com.dralanor.scratch.core.date.SCRATCHCalendar
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.date.SCRATCHMoment
import com.dralanor.scratch.kompat.datetime.KompatInstant
import com.dralanor.scratch.kompat.datetime.KompatLocalDateTime
import com.dralanor.scratch.kompat.kotlinx.datetime.KotlinxDateTimeUtils

/**
 * Provides various utilities for modifying and comparing dates
 */
object SCRATCHDateUtils {

    /**
     * @return an instance of [SCRATCHMoment] based on the date
     */
    @JvmStatic
    fun createMomentFromDate(date: KompatInstant): SCRATCHMoment {
        return SCRATCHMoment.createInstance(date.toEpochMilliseconds())
    }

    /**
     * @return instance of local date and time
     */
    @JvmStatic
    fun instantToLocalDateTimeInSystemTimezone(instant: KompatInstant): KompatLocalDateTime {
        return KotlinxDateTimeUtils.instantToLocalDateTime(instant)
    }

    /**
     * @return a date based on the timestamp of the moment
     */
    @JvmStatic
    fun createDateFromMoment(moment: SCRATCHMoment): KompatInstant {
        return moment.toInstant()
    }

    /**
     * @return returns a new date based on the source but with additional days
     */
    @JvmStatic
    fun addDays(date: KompatInstant, days: Long): KompatInstant {
        // A day is a fixed 86,400,000 ms, so across a daylight-saving change the local clock time
        // shifts by an hour. Very large counts overflow silently.
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + days.wrapLong() * 86400000L)
    }

    /**
     * @return returns a new date based on the source but with additional hours
     */
    @JvmStatic
    fun addHours(date: KompatInstant, hours: Long): KompatInstant {
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + hours.wrapLong() * 3600000L)
    }

    /**
     * @return returns a new date based on the source but with additional minutes
     */
    @JvmStatic
    fun addMinutes(date: KompatInstant, minutes: Long): KompatInstant {
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + minutes.wrapLong() * 60000L)
    }

    /**
     * @return returns a new date based on the source but with additional seconds
     */
    @JvmStatic
    fun addSeconds(date: KompatInstant, seconds: Long): KompatInstant {
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + seconds.wrapLong() * 1000L)
    }

    /**
     * @return returns a new date based on the source but with additional milliseconds
     */
    @JvmStatic
    fun addMillis(date: KompatInstant, millis: Long): KompatInstant {
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + millis.wrapLong())
    }

    /**
     * @return returns a new date based on the source but with additional duration
     */
    @JvmStatic
    fun addDuration(date: KompatInstant, duration: SCRATCHDuration): KompatInstant {
        return KompatInstant.fromEpochMilliseconds(date.toEpochMilliseconds() + duration.toMillis())
    }

    /**
     * @return converts a number representing days into minutes
     */
    @JvmStatic
    fun daysToMinutes(days: Long): Long {
        return days.wrapLong() * 1440L
    }

    /**
     * @return converts a number representing days into seconds
     */
    @JvmStatic
    fun daysToSeconds(days: Long): Long {
        return days.wrapLong() * 86400L
    }

    /**
     * @return converts a number representing days into milliseconds
     */
    @JvmStatic
    fun daysToMs(days: Long): Long {
        return days.wrapLong() * 86400000L
    }

    /**
     * @return converts a number representing hours into minutes
     */
    @JvmStatic
    fun hoursToMinutes(hours: Long): Long {
        return hours.wrapLong() * 60L
    }

    /**
     * @return converts a number representing hours into seconds
     */
    @JvmStatic
    fun hoursToSeconds(hours: Long): Long {
        return hours.wrapLong() * 3600L
    }

    /**
     * @return converts a number representing minutes into seconds
     */
    @JvmStatic
    fun minutesToSeconds(minutes: Long): Long {
        return minutes.wrapLong() * 60L
    }

    /**
     * @return converts a number representing minutes into milliseconds
     */
    @JvmStatic
    fun minutesToMs(minutes: Long): Long {
        return minutes.wrapLong() * 60000L
    }

    /**
     * @return converts a number representing seconds into days
     */
    @JvmStatic
    fun secondsToDays(seconds: Long): Long {
        // Integer division truncates toward zero. For example, 90,000 s gives 1 day and -90,000 s
        // gives -1.
        return seconds.wrapLong() / 86400L
    }

    /**
     * @return converts a number representing seconds into hours
     */
    @JvmStatic
    fun secondsToHours(seconds: Long): Long {
        return seconds.wrapLong() / 3600L
    }

    /**
     * @return converts a number representing seconds into minutes
     */
    @JvmStatic
    fun secondsToMinutes(seconds: Long): Long {
        return seconds.wrapLong() / 60L
    }

    /**
     * @return converts a number representing seconds into milliseconds
     */
    @JvmStatic
    fun secondsToMs(seconds: Long): Long {
        return seconds.wrapLong() * 1000L
    }

    /**
     * @return converts a number representing milliseconds into seconds
     */
    @JvmStatic
    fun msToSeconds(ms: Long): Long {
        return ms.wrapLong() / 1000L
    }

    /**
     * @return the number of minutes from date1 to date2
     */
    @JvmStatic
    fun minutesBetweenDates(date1: KompatInstant,
                            date2: KompatInstant): Long {
        val diff = msBetweenDates(date1, date2)
        // Truncates toward zero. For example, 119,999 ms gives 1 minute and -119,999 ms gives -1.
        return diff / 60000L
    }

    /**
     * @return the number of seconds from date1 to date2
     */
    @JvmStatic
    fun secondsBetweenDates(date1: KompatInstant,
                            date2: KompatInstant): Long {
        val diff = msBetweenDates(date1, date2)
        return diff / 1000L
    }

    /**
     * @return returns difference between two dates in milliseconds
     */
    @JvmStatic
    fun msBetweenDates(date1: KompatInstant,
                       date2: KompatInstant): Long {
        // Positive when date2 is later. This is the opposite sign convention to compareDateMs.
        return date2.toEpochMilliseconds() - date1.toEpochMilliseconds()
    }

    /**
     * @return Greater than zero if date1 is greater than date2, lesser than zero if date1 is lesser than date2, zero if they're the same.
     */
    @JvmStatic
    fun compareDateMs(date1: KompatInstant, date2: KompatInstant): Long {
        // Returns a Long difference rather than -1, 0 or 1, so the result can be any magnitude.
        return date1.toEpochMilliseconds() - date2.toEpochMilliseconds()
    }

    /**
     * @return returns a date representing midnight for a given day
     */
    @JvmStatic
    fun midnight(date: KompatInstant): KompatInstant {
        val calendar = SCRATCHCalendar.createInstance()

        val moment = SCRATCHMoment.createInstance(date.toEpochMilliseconds())
        val resultingMoment = calendar.rewindToNearest(SCRATCHCalendar.Unit.DAY, moment)
        return KompatInstant.fromEpochMilliseconds(resultingMoment.timeMillis)
    }

    /**
     * Returns how many milliseconds are left before the next minute. For example, if the
     * value passed is 23000 (23 seconds), this function will return 37000 (37 seconds).
     */
    @JvmStatic
    fun msUntilNextMinute(ms: Long): Long {
        // An exact multiple of a minute returns 60,000, not 0. Kotlin's % keeps the sign, so
        // -23,000 gives 83,000.
        return 60000L - ms.wrapLong() % 60000L
    }

    /**
     * @return true if the date range of start1/end1 overlaps with the date range start2/end2
     */
    @JvmStatic
    fun dateRangesAreOverlapping(start1: KompatInstant?, end1: KompatInstant?,
                                 start2: KompatInstant?, end2: KompatInstant?): Boolean {
        // Both ends are inclusive, so ranges that touch at one instant overlap. A null start
        // passes as open-ended, but a null end sorts before every date and fails unless start2 is
        // also null.
        return nullSafeDateCompare(end1, start2) >= 0 && nullSafeDateCompare(start1, end2) <= 0
    }

    /**
     * @return negative if date1 < date2, positive if date1 > date2, or 0 if equal
     */
    @JvmStatic
    fun nullSafeDateCompare(date1: KompatInstant?, date2: KompatInstant?): Int {
        val compare: Int
        // Null ranks below any non-null date, and two nulls are equal.
        if ((date1 == null) xor (date2 == null)) {
            compare = if (date1 == null) -1 else 1
        } else if (date1 == null) {
            compare = 0
        } else {
            // Both are non-null here. The xor branch handled the mixed case and the previous
            // branch handled both nulls.
            compare = date1.compareTo(date2!!)
        }

        return compare
    }

    /**
     * @return returns how many minutes are left from the current date until 12am of the day after tomorrow
     */
    @JvmStatic
    fun minutesUntilTomorrowNight(now: KompatInstant): Long {
        // Adds 48 fixed hours, then rewinds to the start of that day. For example, Monday 10:00
        // gives Wednesday 00:00, which is 2,280 minutes away.
        val afterTomorrow = addDays(now, 2)

        val afterTomorrowMidnight = midnight(afterTomorrow)

        return minutesBetweenDates(now, afterTomorrowMidnight)
    }

    /**
     * Get the number of weeks between two dates, as computed by [SCRATCHCalendar].
     */
    @JvmStatic
    fun getWeeksBetween(a: KompatInstant, b: KompatInstant): Int {
        val aMoment = SCRATCHMoment.createInstance(a.toEpochMilliseconds())
        val bMoment = SCRATCHMoment.createInstance(b.toEpochMilliseconds())
        return SCRATCHCalendar.createInstance().weeksBetweenMoments(aMoment, bMoment)
    }

    /**
     * @return true if [dateToTest] is between [minimumDate] and [maximumDate]
     */
    @JvmStatic
    fun isDateBetweenInclusive(dateToTest: KompatInstant?,
                               minimumDate: KompatInstant?,
                               maximumDate: KompatInstant?): Boolean {
        // Both bounds are inclusive. A null minimum accepts any date, but a null maximum rejects
        // every non-null date, because null sorts first.
        return nullSafeDateCompare(dateToTest, minimumDate) >= 0 && nullSafeDateCompare(
            dateToTest,
            maximumDate
        ) <= 0
    }

    /**
     * Returns whether it's any time between the 'from' day and 'end' day relative to [now].
     * 0 means the same day as [now]; -1 means yesterday, -2 the day before yesterday, 1 means tomorrow, 2 the day after tomorrow, and so on...
     *
     * Both days inclusive
     */
    @JvmStatic
    fun isDateInDayRange(now: KompatInstant, date: KompatInstant, from: Long, to: Long): Boolean {
        val calendar = SCRATCHCalendar.createInstance()

        val momentNow = SCRATCHMoment.createInstance(now.toEpochMilliseconds())
        // Day boundaries come from SCRATCHCalendar's start of day, not from fixed 24-hour blocks
        // since the epoch.
        val momentNowForTimeZone = calendar.rewindToNearest(SCRATCHCalendar.Unit.DAY, momentNow)

        val fromDate = momentNowForTimeZone.addDays(from.wrapLong())
        // toDate is the start of the day after 'to', and the check uses <, so all of day 'to'
        // counts. For example, (-1, -1) covers yesterday 00:00 inclusive up to today 00:00
        // exclusive.
        val toDate = momentNowForTimeZone.addDays(to.wrapLong() + 1)
        return date.toEpochMilliseconds() >= fromDate.timeMillis && date.toEpochMilliseconds() < toDate.timeMillis
    }

    /**
     * Returns whether the given date is yesterday.
     */
    @JvmStatic
    fun isYesterday(now: KompatInstant, date: KompatInstant): Boolean {
        return isDateInDayRange(now, date, -1, -1)
    }

    /**
     * Returns whether the given date is tomorrow.
     */
    @JvmStatic
    fun isTomorrow(now: KompatInstant, date: KompatInstant): Boolean {
        return isDateInDayRange(now, date, 1, 1)
    }

    /**
     * Returns whether the given date is today.
     */
    @JvmStatic
    fun isToday(now: KompatInstant, date: KompatInstant): Boolean {
        return isDateInDayRange(now, date, 0, 0)
    }

    /**
     * Whether the given date is in the same week as the [now] date
     */
    @JvmStatic
    fun isThisWeek(now: KompatInstant, date: KompatInstant): Boolean {
        return SCRATCHCalendar.createInstance().isSameWeek(SCRATCHMoment(now.toEpochMilliseconds()), SCRATCHMoment(date.toEpochMilliseconds()))
    }

    /**
     * Whether the date is in the past relative to a given [now] instant
     */
    @JvmStatic
    fun isInThePast(now: KompatInstant, date: KompatInstant): Boolean {
        // Strict comparison, so an instant equal to now is neither past nor future.
        return now.compareTo(date) > 0
    }

    /**
     * Whether the date is in the future relative to a given [now] instant
     */
    @JvmStatic
    fun isInTheFuture(now: KompatInstant, date: KompatInstant): Boolean {
        return now.compareTo(date) < 0
    }

    /**
     * Rounds up the provided date to the next minute if there are seconds or milliseconds passed the minute.
     * For example: 01:03:00.400 will return 01:04:00. And 05:07:00.000 will return 05:07:00.000 because there is no
     * remaining seconds.
     */
    @JvmStatic
    fun roundUpToTheNextMinute(date: KompatInstant): KompatInstant {
        // The remainder is in milliseconds. Before the epoch it is negative, so such dates are
        // returned unchanged.
        val remainingMicroseconds = date.toEpochMilliseconds() % 60000L

        return if (remainingMicroseconds > 0) {
            // For example, 61,400 ms becomes 61,400 - 1,400 + 60,000 = 120,000.
            val roundedDate = date.toEpochMilliseconds() - remainingMicroseconds + 60000L

            KompatInstant.fromEpochMilliseconds(roundedDate)
        } else {
            date
        }
    }

    /**
     * Rounds down the provided date to the previous minute if there are seconds or milliseconds passed the minute.
     * For example: 01:03:00.400 will return 01:03:00. And 05:07:00.000 will return 05:07:00.000 because there is no
     * remaining seconds.
     */
    @JvmStatic
    fun roundDownToThePreviousMinute(date: KompatInstant): KompatInstant {
        // A negative remainder before the epoch skips rounding, as in roundUpToTheNextMinute.
        val remainingMicroseconds = date.toEpochMilliseconds() % 60000L

        return if (remainingMicroseconds > 0) {
            val roundedDate = date.toEpochMilliseconds() - remainingMicroseconds
            KompatInstant.fromEpochMilliseconds(roundedDate)
        } else {
            date
        }
    }

    /**
     * Rounds down the provided date to the previous second if there are milliseconds passed the seconds.
     * For example: 01:03:00.400 will return 01:03:00. And 05:07:12.000 will return 05:07:12.000 because there is no
     * remaining milliseconds.
     */
    @JvmStatic
    fun roundDownToThePreviousSecond(date: KompatInstant): KompatInstant {
        // The remainder is in milliseconds. For example, 3,400 ms rounds down to 3,000.
        val remainingMicroseconds = date.toEpochMilliseconds() % 1000L

        return if (remainingMicroseconds > 0) {
            val roundedDate = date.toEpochMilliseconds() - remainingMicroseconds
            KompatInstant.fromEpochMilliseconds(roundedDate)
        } else {
            date
        }
    }

    /**
     * @return the same date, since [KompatInstant] is immutable
     */
    @JvmStatic
    fun cloneDate(date: KompatInstant?): KompatInstant? {
        return date
    }
}
