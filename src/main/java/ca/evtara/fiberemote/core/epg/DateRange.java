/*
 * Immutable time span given by a start and an end instant, with its length in minutes computed
 * once at construction. Equality and hashing use only the start and the minute count.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class DateRange {

    private final long durationInMinutes;

    private final KompatInstant from;
    private final KompatInstant to;

    /**
     * Zero-length span at the current system time, with from and to set to the same instant.
     */
    public DateRange() {
        to = KompatClock.System.INSTANCE.now();
        from = to;
        durationInMinutes = 0;
    }

    public DateRange(KompatInstant from, KompatInstant to) {
        Validate.notNull(from);
        Validate.notNull(to);

        this.from = from;
        this.to = to;
        // Computed once here, so the getter never recomputes it. Both instants must be non-null.
        durationInMinutes = SCRATCHDateUtils.minutesBetweenDates(from, to);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateRange dateRange = (DateRange) o;

        // The end instant is not compared. Two ranges with the same start and the same minute
        // count are equal even when their to values differ.
        return durationInMinutes == dateRange.durationInMinutes && from.equals(dateRange.from);

    }

    @Override
    public int hashCode() {
        int result = from.hashCode();
        // Folds the 64-bit minute count into 32 bits by XORing its high half with its low half.
        result = 31 * result + (int) (durationInMinutes ^ (durationInMinutes >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "DateRange{" +
                "from=" + from +
                ", to=" + to +
                ", durationInMinutes=" + durationInMinutes +
                '}';
    }

    public long getDurationInMinutes() {
        return durationInMinutes;
    }

    public KompatInstant getFrom() {
        return from;
    }
}
