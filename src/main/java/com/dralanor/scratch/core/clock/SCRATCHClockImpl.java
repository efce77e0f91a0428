/*
 * Drives the hour, minute and second tick streams and creates alarms, using one timer factory and
 * one date provider stream for both. Each tick stream maps every date provider to an interval
 * whose delays come from a non-drifting selector anchored at epoch zero. It turns each interval
 * tick into the current moment rewound to the unit, and passes ticks only while isStarted is true.
 * start() and cancel() only flip that flag; the streams are built once in the constructor and
 * shared.
 */
package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHIntervalObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class SCRATCHClockImpl implements SCRATCHClock, SCRATCHAlarmClock {

    /**
     * Starts false, so no tick gets through until start() is called.
     */
    private final SCRATCHBehaviorSubject<Boolean> isStarted = SCRATCHObservables.behaviorSubject(false);

    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHObservable<SCRATCHDateProvider> dateProvider;
    private final SCRATCHObservable<SCRATCHMoment> tickBySecond;
    private final SCRATCHObservable<SCRATCHMoment> tickByMinute;
    private final SCRATCHObservable<SCRATCHMoment> tickByHour;

    public SCRATCHClockImpl(SCRATCHTimerFactory timerFactory, SCRATCHObservable<SCRATCHDateProvider> dateProvider) {
        this.timerFactory = Validate.notNull(timerFactory);
        this.dateProvider = Validate.notNull(dateProvider);

        // switchMap replaces the interval whenever a new date provider arrives, and share() lets
        // all subscribers of one stream use a single interval.
        this.tickBySecond = dateProvider.switchMap(new SCRATCHClockDateProviderMapper(this, SCRATCHDuration.ofSeconds(1), SCRATCHCalendar.Unit.SECOND))
                .compose(SCRATCHTransformers.<SCRATCHMoment>onlyWhen(isStarted))
                .share();
        this.tickByMinute = dateProvider.switchMap(new SCRATCHClockDateProviderMapper(this, SCRATCHDuration.ofMinutes(1), SCRATCHCalendar.Unit.MINUTE))
                .compose(SCRATCHTransformers.<SCRATCHMoment>onlyWhen(isStarted))
                .share();
        this.tickByHour = dateProvider.switchMap(new SCRATCHClockDateProviderMapper(this, SCRATCHDuration.ofHours(1), SCRATCHCalendar.Unit.HOUR))
                .compose(SCRATCHTransformers.<SCRATCHMoment>onlyWhen(isStarted))
                .share();
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarm(SCRATCHMoment firingDate) {
        // Passes the whole provider stream, so each new provider recomputes the remaining time
        // against the same fixed firing date.
        return new SCRATCHAlarmStatusObservable(SCRATCHObservables.just(firingDate), dateProvider, timerFactory);
    }

    @Override
    public SCRATCHAlarmStatusObservable createAlarmWithDuration(final SCRATCHDuration duration) {
        // The firing moment is computed once as now plus the duration, from the first date provider.
        SCRATCHObservable<SCRATCHMoment> firingDate = dateProvider.first().map(new SCRATCHFunction<SCRATCHDateProvider, SCRATCHMoment>() {
            @Override
            public SCRATCHMoment apply(SCRATCHDateProvider dateProvider) {
                return SCRATCHMoment.now(dateProvider).addMillis(duration.toMillis());
            }
        });
        // Using first() for the provider as well keeps the alarm on the same provider that
        // computed its firing moment.
        return new SCRATCHAlarmStatusObservable(firingDate, dateProvider.first(), timerFactory);
    }

    @Override
    public synchronized void start() {
        // IfChanged makes repeated start() calls emit nothing new; cancel() works the same way and
        // pauses ticks without rebuilding the streams.
        isStarted.notifyEventIfChanged(true);
    }

    @Override
    public synchronized void cancel() {
        isStarted.notifyEventIfChanged(false);
    }

    /**
     * Lets the static mapper reach the clock's timer factory.
     */
    private SCRATCHTimerFactory getTimerFactory() {
        return timerFactory;
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickByHour() {
        return tickByHour;
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickByMinute() {
        return tickByMinute;
    }

    @Override
    public SCRATCHObservable<SCRATCHMoment> tickBySecond() {
        return tickBySecond;
    }

    private static class SCRATCHClockDateProviderMapper implements SCRATCHFunction<SCRATCHDateProvider, SCRATCHObservable<SCRATCHMoment>> {
        private final SCRATCHClockImpl clock;
        private final SCRATCHDuration duration;
        private final SCRATCHCalendar.Unit unit;

        SCRATCHClockDateProviderMapper(SCRATCHClockImpl clock, SCRATCHDuration duration, SCRATCHCalendar.Unit unit) {
            this.clock = clock;
            this.duration = duration;
            this.unit = unit;
        }

        @Override
        public SCRATCHObservable<SCRATCHMoment> apply(final SCRATCHDateProvider dateProvider) {
            // Anchoring at epoch zero puts the boundaries on whole multiples of the period, such
            // as every whole second or minute since epoch.
            SCRATCHNonDriftingTimerTimeSelector nonDriftingTimerTimeSelector = new SCRATCHNonDriftingTimerTimeSelector(SCRATCHMoment.createInstance(0), this.duration, dateProvider);
            return new SCRATCHIntervalObservable(nonDriftingTimerTimeSelector, clock.getTimerFactory())
                    .map(new SCRATCHFunction<Integer, SCRATCHMoment>() {
                        @Override
                        public SCRATCHMoment apply(Integer integer) {
                            // The interval's counter is ignored; each tick reads the clock again
                            // and rewinds it to the unit, so a tick that arrives slightly late
                            // still reports the boundary.
                            return SCRATCHCalendar.createInstance().rewindToNearest(unit, SCRATCHMoment.now(dateProvider));
                        }
                    });
        }
    }

}
