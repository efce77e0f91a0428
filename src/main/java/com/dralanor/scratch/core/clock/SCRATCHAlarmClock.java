package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;

/**
 * Creates alarms that report SCHEDULED while waiting, then FIRE and EXPIRED when the moment comes.
 */
public interface SCRATCHAlarmClock {

    enum AlarmStatus {
        SCHEDULED,
        FIRE,
        EXPIRED
    }

    SCRATCHAlarmStatusObservable createAlarm(SCRATCHMoment firingDate);

    SCRATCHAlarmStatusObservable createAlarmWithDuration(SCRATCHDuration durationFromNow);
}
