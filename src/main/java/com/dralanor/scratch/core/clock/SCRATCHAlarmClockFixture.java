/*
 * Builds alarms for tests from a fake date provider and a mock timer factory, so alarm timing
 * follows the fake clock rather than real time; each alarm gets one fixed moment and that single
 * provider.
 */
package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHFakeDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.timer.SCRATCHMockTimer;

public class SCRATCHAlarmClockFixture implements SCRATCHAlarmClock {

    private final SCRATCHFakeDateProvider dateProvider;
    private final SCRATCHMockTimer.Factory timerFactory;

    public SCRATCHAlarmClockFixture(SCRATCHFakeDateProvider dateProvider, SCRATCHMockTimer.Factory timerFactory) {
        this.dateProvider = dateProvider;
        this.timerFactory = timerFactory;
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarm(SCRATCHMoment moment) {
        return new SCRATCHAlarmStatusObservable(SCRATCHObservables.just(moment), SCRATCHObservables.just(dateProvider), timerFactory);
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarmWithDuration(final SCRATCHDuration duration) {
        // The target is fixed at the moment of this call as now plus the duration: with the fake
        // clock at 5000 ms and a 2 s duration, the alarm targets 7000 ms.
        return createAlarm(SCRATCHMoment.now(dateProvider).addMillis(duration.toMillis()));
    }
}
