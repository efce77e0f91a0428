/*
 * Produces a progress bar value for an airing, shown only while the current time lies inside its
 * window. On connect it subscribes to a stream of Keys. Each successful key gives a start and an
 * end, which feed an alarm-clock time-position stream mapped to an in-range flag. While in range
 * it emits a VISIBLE decorator with date-based progress info; when out of range, or when the key
 * is pending or failed, it emits the shared GONE value. The static createKey overloads build that
 * Key stream from a live schedule item stream or from a fixed search result.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoBasedOnDate;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

public class EpgScheduleItemProgress extends SCRATCHColdObservable<VisibilityDecorator<ProgressInfo>>
{
    private final SCRATCHObservable<SCRATCHStateData<Key>> scheduleItemObservable;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHAlarmClock alarmClock;

    /**
     * Shared GONE value with no progress info, emitted for pending, failed or out-of-range items.
     */
    private static final VisibilityDecorator<ProgressInfo> PROGRESS_GONE = new VisibilityDecoratorImpl<>(Visibility.GONE, null);

    public EpgScheduleItemProgress(SCRATCHObservable<SCRATCHStateData<Key>> scheduleItemObservable, SCRATCHDateProvider dateProvider, SCRATCHAlarmClock alarmClock)
    {
        this.scheduleItemObservable = scheduleItemObservable;
        this.dateProvider = dateProvider;
        // Only the alarm clock is checked here, so a missing clock fails at construction rather
        // than at connect.
        this.alarmClock = Validate.notNull(alarmClock);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        scheduleItemObservable.subscribe(new SCRATCHObservableCallbackWithChildSubscriptionManager<SCRATCHStateData<Key>>(subscriptionManager)
        {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<Key> scheduleItem)
            {
                // No dates exist yet for a pending or failed key, so the bar is hidden and no
                // timer is set up.
                if (scheduleItem.isPending() || scheduleItem.hasErrors())
                {
                    notifyEventIfChanged(PROGRESS_GONE);
                    return;
                }

                final KompatInstant startDate = scheduleItem.getData().getStartDate();
                // End is start plus the duration; for example, a 20:00 start with 90 minutes gives
                // 21:30, and both bounds go to the timer as epoch milliseconds.
                final KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, scheduleItem.getData().getDurationInMinutes());

                // Kept alive by the child subscription manager while the schedule item is current
                SCRATCHObservable timePositionObservable = AlarmClockUtils.timePosition(alarmClock, startDate.toEpochMilliseconds(), endDate.toEpochMilliseconds());
                subscriptionManager.add(new SCRATCHObjectReference<>(timePositionObservable));

                timePositionObservable.map(AlarmClockUtils.isInRange).subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean inRange)
                    {
                        if (inRange)
                        {
                            // Uses notifyEvent rather than the if-changed variant, and builds a
                            // new ProgressInfoBasedOnDate from the same start and end each time
                            // the range check reports true.
                            notifyEvent(VisibilityDecoratorImpl.create(Visibility.VISIBLE, new ProgressInfoBasedOnDate(dateProvider, startDate, endDate)));
                        }
                        else
                        {
                            notifyEventIfChanged(PROGRESS_GONE);
                        }
                    }
                });
            }
        });
    }

    public static SCRATCHObservable<SCRATCHStateData<Key>> createKey(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> item)
    {
        return new SCRATCHMappedStateDataObservable<EpgScheduleItem, Key>(item)
        {
            @Override
            public SCRATCHStateData<Key> applyForSuccess(EpgScheduleItem input)
            {
                // Only the start date and duration are kept, which is all the progress window
                // needs.
                return SCRATCHStateData.createSuccess(new Key(input.getStartDate(), input.getDurationInMinutes()));
            }
        };
    }

    public static SCRATCHObservable<SCRATCHStateData<Key>> createKey(ProgramSearchResultItem item)
    {
        // A search result is fixed, so the key stream holds a single success value and never
        // changes.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(new Key(item.getStartDate(), item.getDurationInMinutes())));
    }

    /**
     * Serializable value of start and duration, with the duration in minutes, that drives the
     * progress window.
     */
    public static class Key implements Serializable
    {
        private final KompatInstant startDate;
        private final long durationInMinutes;

        public Key(KompatInstant startDate, long durationInMinutes)
        {
            this.startDate = startDate;
            this.durationInMinutes = durationInMinutes;
        }

        public long getDurationInMinutes()
        {
            return durationInMinutes;
        }

        public KompatInstant getStartDate()
        {
            return startDate;
        }
    }
}
