/*
 * Describes one time column header of the EPG, identified only by its minute value. Equality, hash
 * code, ordering, toString and the key all derive from timeInMinutes, so two headers with the same
 * minutes but different titles count as equal. The progress observable follows isNow. While isNow
 * is true, it emits a fraction derived from the clock's minute ticks. Otherwise it emits 0.0.
 */
package ca.evtara.fiberemote.core.epg.decorator.impl;

import ca.evtara.fiberemote.core.epg.decorator.EpgControllerHeaderDecorator;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.tuples.SCRATCHMonad;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgControllerHeaderDecoratorImpl extends SCRATCHAttachableOnce implements EpgControllerHeaderDecorator,
                                                                                       Comparable<EpgControllerHeaderDecoratorImpl>
{
    private final Long timeInMinutes;
    private final String title;
    private final SCRATCHObservable<Boolean> isNow;
    private final Object key;
    private final SCRATCHObservable<Double> progress;

    public EpgControllerHeaderDecoratorImpl(long timeInMinutes, String title, SCRATCHObservable<Boolean> isNow,
                                            SCRATCHClock clock, KompatInstant now)
    {
        this.timeInMinutes = timeInMinutes;
        this.title = title;
        this.isNow = isNow;
        // The key wraps the minute value alone, matching the minutes-only equality.
        this.key = new SCRATCHMonad<>(timeInMinutes);

        // switchMap drops the clock subscription whenever isNow emits again. A header that stops
        // being current therefore stops ticking and reports 0.0.
        this.progress = isNow.switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<Double>>()
        {
            @Override
            public SCRATCHObservable<Double> apply(Boolean isNow)
            {
                if (isNow)
                {
                    return clock.tickByMinute().map(new SCRATCHFunction<SCRATCHMoment, Double>()
                    {
                        @Override
                        public Double apply(SCRATCHMoment currentDateTime)
                        {
                            // Progress is the number of minutes between the instant given to the
                            // constructor and the tick, divided by 30. For example, 12 minutes
                            // gives 0.4. The value is not clamped, so 45 minutes gives 1.5.
                            long min = SCRATCHDateUtils.minutesBetweenDates(now, currentDateTime.toInstant());
                            return min / 30.0;
                        }
                    });
                }
                else
                {
                    return SCRATCHObservables.just(0.0);
                }
            }
        });
    }

    @Override
    public int compareTo(EpgControllerHeaderDecoratorImpl other)
    {
        // Orders headers by minute value only, which is consistent with equals and hashCode.
        return timeInMinutes.compareTo(other.timeInMinutes);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final EpgControllerHeaderDecoratorImpl that = (EpgControllerHeaderDecoratorImpl) o;

        // Only the minute value is compared. The title, isNow and progress do not affect equality.
        if (!timeInMinutes.equals(that.timeInMinutes)) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return timeInMinutes.hashCode();
    }

    @Override
    public String toString()
    {
        return "EpgControllerHeaderDecoratorImpl{" +
               "timeInMinutes=" + timeInMinutes +
               '}';
    }

    public Object getKey()
    {
        return key;
    }

    public Long getTimeInMinutes()
    {
        return timeInMinutes;
    }
}
