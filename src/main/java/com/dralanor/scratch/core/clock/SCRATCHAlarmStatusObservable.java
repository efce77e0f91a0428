/*
 * Turns a target moment into a stream of alarm statuses. When a subscriber connects, the moment
 * and date provider streams are combined, and each pair is handled on a serial queue. A target
 * already in the past emits EXPIRED and completes; otherwise a timer is scheduled for the
 * remaining time and SCHEDULED is emitted. When the timer ends, the subscriptions are torn down
 * and FIRE then EXPIRED are emitted before completion. Both paths check the inherited completion
 * first, so no status follows the first completion.
 */
package com.dralanor.scratch.core.clock;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class SCRATCHAlarmStatusObservable extends SCRATCHColdObservable<SCRATCHAlarmClock.AlarmStatus> {
    final SCRATCHObservable<SCRATCHMoment> momentObservable;
    final SCRATCHObservable<SCRATCHDateProvider> dateProviderObservable;
    final SCRATCHTimerFactory timerFactory;

    /**
     * Runs the value handling and the timer's firing task one after another, in the order they
     * were added.
     */
    private final SCRATCHSerialQueue serialQueue;

    public SCRATCHAlarmStatusObservable(SCRATCHObservable<SCRATCHMoment> momentObservable,
                                        SCRATCHObservable<SCRATCHDateProvider> dateProviderObservable,
                                        SCRATCHTimerFactory timerFactory) {
        this.momentObservable = Validate.notNull(momentObservable);
        this.dateProviderObservable = Validate.notNull(dateProviderObservable);
        this.timerFactory = Validate.notNull(timerFactory);
        this.serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        final SCRATCHSubscriptionManager alarmSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(alarmSubscriptionManager);

        SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<SCRATCHMoment, SCRATCHDateProvider>> observable = new SCRATCHObservableCombinePair<>(momentObservable, dateProviderObservable);

        // Ties the combined observable to alarmSubscriptionManager so it stays held while the
        // alarm is connected.
        alarmSubscriptionManager.add(new SCRATCHObjectReference<>(observable));

        observable.observeOn(serialQueue).subscribeWithChildSubscriptionManager(alarmSubscriptionManager, new SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHMoment, SCRATCHDateProvider>, SCRATCHSubscriptionManager>() {
            @Override
            public void accept(SCRATCHObservableCombinePair.PairValue<SCRATCHMoment, SCRATCHDateProvider> value, SCRATCHSubscriptionManager alarmServiceSubscriptionManager) {
                // A non-null completion means the alarm has already finished, so a later moment or
                // provider must not reschedule it.
                if (completion.get() != null) {
                    return;
                }

                SCRATCHMoment firingMoment = value.first();
                SCRATCHDateProvider dateProvider = value.second();

                // Remaining time until the target: a target of 10000 ms with now at 9000 ms gives
                // 1000, while a target of 9000 with now at 9500 gives -500 and takes the expired
                // branch.
                long firingTimeMs = firingMoment.getTimeMillis() - dateProvider.now().toEpochMilliseconds();

                if (firingTimeMs <= 0) {
                    notifyEvent(SCRATCHAlarmClock.AlarmStatus.EXPIRED);
                    dispatchOnCompleted();
                } else {
                    // The timer belongs to the per-value subscription manager passed in, so its
                    // lifetime follows that manager rather than the whole alarm.
                    SCRATCHTimer timer = Validate.notNull(alarmServiceSubscriptionManager.add(timerFactory.createNew()));

                    // IfChanged keeps a reschedule after a new pair from emitting SCHEDULED twice
                    // in a row.
                    notifyEventIfChanged(SCRATCHAlarmClock.AlarmStatus.SCHEDULED);
                    timer.schedule(new SCRATCHTimerCallback() {
                        @Override
                        public void onTimeCompletion() {
                            // This alarm is expired
                            alarmSubscriptionManager.cancel();
                            // Since we are subscribed to the combine operator, the child subscribers are removed manually.
                            subscriptionManager.cleanup();

                            // Firing is queued on serialQueue so it stays ordered with the value
                            // handling, and completion is checked again because the alarm may have
                            // completed in between.
                            serialQueue.add(new SCRATCHNormalQueueTask() {
                                @Override
                                public void run() {
                                    if (completion.get() == null) {
                                        notifyEvent(SCRATCHAlarmClock.AlarmStatus.FIRE);
                                        notifyEvent(SCRATCHAlarmClock.AlarmStatus.EXPIRED);
                                        dispatchOnCompleted();
                                    }
                                }
                            });
                        }
                    }, firingTimeMs);
                }
            }
        });
    }

    /**
     * Emits only EXPIRED, which both the past-target path and the timer path send before
     * completing.
     */
    public SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> onExpired() {
        return filter(SCRATCHFilters.isEqualTo(SCRATCHAlarmClock.AlarmStatus.EXPIRED));
    }

}
