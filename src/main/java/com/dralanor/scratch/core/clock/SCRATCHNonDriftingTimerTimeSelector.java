/*
 * Chooses the delay before each interval tick so that ticks stay on fixed period boundaries
 * instead of drifting. Each call measures how many whole periods have passed since startingMoment,
 * then either fires at once for a new period or waits for the next boundary.
 */
package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class SCRATCHNonDriftingTimerTimeSelector implements SCRATCHFunction<Integer, SCRATCHDuration> {

    private final SCRATCHMoment startingMoment;
    private final SCRATCHDuration period;
    private final SCRATCHDateProvider dateProvider;

    /**
     * Long.MIN_VALUE makes the first call always count as a new period and fire at once.
     */
    private long lastNotifiedPeriodIndex = Long.MIN_VALUE;

    public SCRATCHNonDriftingTimerTimeSelector(SCRATCHMoment startingMoment, SCRATCHDuration period, SCRATCHDateProvider dateProvider) {
        this.startingMoment = startingMoment;
        this.period = period;
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHDuration apply(Integer integer) {
        KompatInstant now = dateProvider.now();
        long period = (now.toEpochMilliseconds() - startingMoment.getTimeMillis()) / this.period.toMillis();
        // A new (higher) period fires at once. A repeat or a lower index targets the next boundary:
        // index 3 at 3000 gives a delay of 500.
        if (period > lastNotifiedPeriodIndex) {
            lastNotifiedPeriodIndex = period;
            return SCRATCHDuration.ofMillis(0);
        } else {
            lastNotifiedPeriodIndex += 1;
        }
        long nowFixedOnPeriod = startingMoment.getTimeMillis() + (lastNotifiedPeriodIndex * this.period.toMillis());
        long delay = nowFixedOnPeriod - now.toEpochMilliseconds();
        // In this branch the target is at least one period past the current index, so the delay is
        // positive: with a period of 1000, now at 3200 and index 3 already notified, the target is
        // 4000, a delay of 800.
        Validate.isTrue(delay >= 0);
        return SCRATCHDuration.ofMillis(delay);
    }
}
