/*
 * Static date helpers on KompatInstant for rounding, picking the earlier of two instants and
 * ordering newest first. Null arguments are tolerated only by min and reverseCompare.
 */
package ca.evtara.fiberemote.ticore;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * A static class that proxies {@link com.dralanor.scratch.core.SCRATCHDateUtils} methods
 */
public final class DateUtils {

    public static KompatInstant roundToStartOfTimeSlot(final KompatInstant instant){
        // Goes through epoch milliseconds into a SCRATCHMoment so the calendar can rewind it to a
        // 30-minute block, then converts back to an instant.
        return SCRATCHCalendar.createInstance().rewindToNearestMinutesBlock(30, SCRATCHMoment.createInstance(instant.toEpochMilliseconds())).toInstant();
    }

    public static KompatInstant roundDownToThePreviousMinute(KompatInstant date) {
        return SCRATCHDateUtils.roundDownToThePreviousMinute(date);
    }

    public static KompatInstant roundDownToThePreviousSecond(KompatInstant date) {
        return SCRATCHDateUtils.roundDownToThePreviousSecond(date);
    }

    public static KompatInstant min(final KompatInstant date1, final KompatInstant date2) {
        // A null counts as absent, so the other instant is returned. If both are null, the result
        // is null.
        if (date1 == null) {
            return date2;
        }
        else if (date2 == null) {
            return date1;
        }

        // Equal instants return date2.
        return date1.toEpochMilliseconds() < date2.toEpochMilliseconds() ? date1 : date2;
    }

    public static int reverseCompare(KompatInstant lhs, KompatInstant rhs) {
        // The identity check also covers the case where both are null.
        if (lhs == rhs) return 0;
        // Sorts newest first with nulls last. A null lhs returns 1, so it orders after any
        // non-null instant.
        if (lhs == null) return 1;
        if (rhs == null) return -1;
        return rhs.compareTo(lhs);
    }
}
