/*
 * Calendar arithmetic over moments, done with java.util.Calendar in the JVM's default time zone
 * and locale. Most methods turn their moments into epoch milliseconds through one of the two
 * private converters, set fields on a fresh Calendar, and wrap the result in a new
 * SCRATCHMomentJava. Week counting first cuts both instants back to local midnight and then steps
 * forward one week at a time. The nested Factory gives code that works against the abstract
 * SCRATCHCalendar a new instance of this one.
 */
package com.dralanor.scratch.java.date.impl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Calendar;
import java.util.Date;

public class SCRATCHCalendarJavaImpl extends SCRATCHCalendar {
    /**
     * Requires a SCRATCHMomentJava and crosses over through epoch milliseconds, so the Date holds
     * the same instant in time.
     */
    private Date getJavaDateFromMoment(SCRATCHMoment date) {
        Validate.isTrue(date instanceof SCRATCHMomentJava);
        SCRATCHMomentJava momentJava = (SCRATCHMomentJava) date;
        return new Date(momentJava.toDate().toEpochMilliseconds());
    }

    /**
     * Same check and millisecond crossing as the Date converter, for the instant-based week
     * counting.
     */
    private KompatInstant getInstantFromMoment(SCRATCHMoment date) {
        Validate.isTrue(date instanceof SCRATCHMomentJava);
        SCRATCHMomentJava momentJava = (SCRATCHMomentJava) date;
        return KompatInstant.Companion.fromEpochMilliseconds(momentJava.toDate().toEpochMilliseconds());
    }

    @Override
    public boolean isSameWeek(SCRATCHMoment date1, SCRATCHMoment date2) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(getJavaDateFromMoment(date1));
        int firstDateWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // The week-based year is used where the calendar supports it, because week 1 can begin in
        // late December; pairing that week with YEAR would split it from early January dates in
        // the same week.
        int firstDateYear = calendar.isWeekDateSupported() ? calendar.getWeekYear() : calendar.get(Calendar.YEAR);

        calendar.setTime(getJavaDateFromMoment(date2));
        int secondDateWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int secondDateYear = calendar.isWeekDateSupported() ? calendar.getWeekYear() : calendar.get(Calendar.YEAR);

        return firstDateWeek == secondDateWeek && firstDateYear == secondDateYear;
    }

    @Override
    public SCRATCHMoment rewindToNearest(Unit unit, SCRATCHMoment referenceDate) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(getJavaDateFromMoment(referenceDate));

        // Each case zeroes every field finer than the unit. Calendar works out the time only when
        // asked, so the order of the set calls inside a case does not change the result.
        switch (unit) {
        case YEAR:
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            break;
        case MONTH:
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            break;
        case DAY:
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            break;
        case HOUR:
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            break;
        case MINUTE:
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            break;
        case SECOND:
            calendar.set(Calendar.MILLISECOND, 0);
            break;
        default:
            throw new RuntimeException("Unexpected calendar unit: " + unit);
        }

        return new SCRATCHMomentJava(calendar.getTimeInMillis());
    }

    @Override
    public SCRATCHMoment rewindToNearestMinutesBlock(int minutesPerBlock, SCRATCHMoment referenceDate) {
        // The block must divide 60 evenly: 15 passes and 7 fails.
        Validate.isTrue(isBlockValidForUnit(Unit.MINUTE, minutesPerBlock));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getJavaDateFromMoment(referenceDate));
        int minute = calendar.get(Calendar.MINUTE);

        // Rounds down to the start of the block. For minute 47 and 15-minute blocks, 47 - 47 % 15
        // = 47 - 2 = 45.
        calendar.set(Calendar.MINUTE, minute - minute % minutesPerBlock);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return new SCRATCHMomentJava(calendar.getTimeInMillis());
    }

    @Override
    public int weeksBetweenMoments(SCRATCHMoment day1, SCRATCHMoment day2) {
        return weeksBetweenDates(getInstantFromMoment(day1), getInstantFromMoment(day2));
    }

    /**
     * Swapped arguments give the negated count. After both ends are cut to midnight, whole weeks
     * are added until the end is reached or passed, so a partial week counts as a full one. The
     * same day gives 0, exactly 7 days gives 1, and 8 days gives 2.
     */
    public int weeksBetweenDates(KompatInstant day1, KompatInstant day2) {
        if (day2.compareTo(day1) < 0) {
            return -weeksBetweenDates(day2, day1);
        }

        KompatInstant beginDate = resetTime(day1);
        KompatInstant endDate = resetTime(day2);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginDate.toEpochMilliseconds());

        int weeks = 0;
        while (calendar.getTime().getTime() < endDate.toEpochMilliseconds()) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            weeks++;
        }
        return weeks;
    }

    /**
     * Moves to local midnight of the same calendar day and converts the Calendar back to an
     * instant.
     */
    private static KompatInstant resetTime(KompatInstant date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.toEpochMilliseconds());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return SCRATCHDateUtils.calendarToInstant(calendar);
    }

    @Override
    public int get(Unit unit, SCRATCHMoment date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTimeMillis());
        switch (unit) {
            case YEAR:
                return calendar.get(Calendar.YEAR);
            case MONTH:
                return calendar.get(Calendar.MONTH) + 1;
            case DAY:
                return calendar.get(Calendar.DAY_OF_MONTH);
            case HOUR:
                return calendar.get(Calendar.HOUR_OF_DAY);
            case MINUTE:
                return calendar.get(Calendar.MINUTE);
            case SECOND:
                return calendar.get(Calendar.SECOND);
            default:
                throw new RuntimeException("Unexpected calendar unit: " + unit);
        }
    }

    /**
     * Only MINUTE, SECOND and HOUR can pass, and any other unit returns false. A block of 0 makes
     * the % operation throw ArithmeticException.
     */
    private boolean isBlockValidForUnit(Unit unit, int block) {
        switch (unit) {
            case MINUTE:
            case SECOND:
                return 60 % block == 0;
            case HOUR:
                return 24 % block == 0;
        }
        return false;
    }

    public static class Factory implements SCRATCHCalendar.Factory {
        @Override
        public SCRATCHCalendar createInstance() {
            return new SCRATCHCalendarJavaImpl();
        }
    }
}
