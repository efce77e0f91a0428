/*
 * Contract for a clock that emits moments every hour, minute and second, with start() and
 * cancellation inherited from SCRATCHCancelable.
 */
package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SCRATCHClock extends SCRATCHCancelable {

    void start();

    SCRATCHObservable<SCRATCHMoment> tickByHour();

    SCRATCHObservable<SCRATCHMoment> tickByMinute();

    SCRATCHObservable<SCRATCHMoment> tickBySecond();

}
