/*
 * Implements the clock and alarm-clock contracts by forwarding every call to a SCRATCHClockImpl
 * that the constructor builds from the given timer factory and foreground observable. It also
 * keeps a separate standIn object, which Java serialization writes in place of this instance.
 */
package ca.evtara.fiberemote.core.clock.impl;

import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.clock.SCRATCHAlarmStatusObservable;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.clock.SCRATCHClockImpl;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class SerializableClockImpl implements SerializableClock {
    /**
     * Kept only to be returned from writeReplace; none of the clock methods use it.
     */
    private final SerializableStandIn<SCRATCHClock> standIn;
    private final SCRATCHClockImpl delegate;

    public SerializableClockImpl(SerializableStandIn<SCRATCHClock> standIn, SCRATCHTimerFactory timerFactory,
                                 SCRATCHObservable<SCRATCHDateProvider> applicationDidEnterForeground) {
        this.standIn = standIn;
        // The delegate is created here rather than passed in, so each wrapper owns its own clock
        // and is the only one that can start or cancel it.
        this.delegate = new SCRATCHClockImpl(timerFactory, applicationDidEnterForeground);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickBySecond() {
        return delegate.tickBySecond();
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickByMinute() {
        return delegate.tickByMinute();
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickByHour() {
        return delegate.tickByHour();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarm(SCRATCHMoment moment) {
        return delegate.createAlarm(moment);
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarmWithDuration(SCRATCHDuration durationFromNow) {
        return delegate.createAlarmWithDuration(durationFromNow);
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn instead of this
     * object, so the delegate and its timer factory are not put in the stream.
     */
    protected Object writeReplace() {
        return standIn;
    }
}
