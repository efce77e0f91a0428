/*
 * Checks the calendar-day helpers under a fixed default time zone, and the range and rounding
 * helpers against UTC instants. Each test may change the JVM default zone, which is put back after
 * every test.
 */
package com.dralanor.scratch.core

import com.dralanor.scratch.kompat.datetime.KompatInstant
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.*
import org.junit.Test

class SCRATCHDateUtilsTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private val savedZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    private fun at(iso: String) = KompatInstant.parse(iso)

    @Test
    fun dayChecksFollowTheLocalCalendarDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"))
        // Half an hour before local midnight, so an instant only minutes later already falls on
        // the next local day.
        val now = at("2024-03-15T23:30:00-04:00")

        assertEquals(at("2024-03-15T00:00:00-0400"), SCRATCHDateUtils.midnight(now))
        // Four o'clock UTC on that day is exactly local midnight, the first instant still counted
        // as today.
        assertTrue(SCRATCHDateUtils.isToday(now, at("2024-03-15T04:00:00Z")))
        assertTrue(SCRATCHDateUtils.isTomorrow(now, at("2024-03-16T00:10:00-04:00")))
        assertFalse(SCRATCHDateUtils.isToday(now, at("2024-03-16T04:10:00Z")))
        assertTrue(SCRATCHDateUtils.isYesterday(now, at("2024-03-14T23:59:59.999-04:00")))
        // 30 minutes to local midnight plus 1440 for the whole next day, so the count runs to the
        // end of tomorrow.
        assertEquals(24 * 60 + 30L, SCRATCHDateUtils.minutesUntilTomorrowNight(now))
    }

    @Test
    fun rangesIncludeBothEndsAndRoundingKeepsExactMinutes() {
        val nine = at("2024-01-01T09:00:00Z")
        val ten = at("2024-01-01T10:00:00Z")

        // The two ranges share only the instant ten, so ends that touch count as overlapping.
        assertTrue(SCRATCHDateUtils.dateRangesAreOverlapping(nine, ten, ten, at("2024-01-01T11:00:00Z")))
        assertFalse(SCRATCHDateUtils.dateRangesAreOverlapping(nine, ten, SCRATCHDateUtils.addMillis(ten, 1), null))
        // 400 ms past the minute rounds up to the next whole minute, while an exact minute stays
        // as it is.
        assertEquals(at("2024-01-01T09:01:00Z"), SCRATCHDateUtils.roundUpToTheNextMinute(at("2024-01-01T09:00:00.400Z")))
        assertEquals(nine, SCRATCHDateUtils.roundUpToTheNextMinute(nine))
    }
}
