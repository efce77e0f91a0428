/*
 * Produces a progress bar stream for an airing that runs from startDate for durationMillis. Alarms
 * at the start and end instants are combined as a pair. The pair is filtered down to SCHEDULED or
 * EXPIRED statuses, then switched to either a per-minute progress stream or a single hidden value.
 * The bar is visible only between the two alarms. While visible, every clock minute tick
 * recomputes progress from the date provider. distinctUntilChanged and share trim repeats and let
 * subscribers share the alarms.
 */
package ca.evtara.fiberemote.core.card.impl.showcard;

import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoBasedOnDate;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHAlarmStatusObservable;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public final class LiveProgressionVisibilityObservable
{

    public static SCRATCHObservable<VisibilityDecorator<ProgressInfo>> create(
            SCRATCHAlarmClock scratchAlarmClock,
            SCRATCHClock clock,
            SCRATCHDateProvider dateProvider,
            KompatInstant startDate,
            long durationMillis)
    {
        // For example, a start of 1,000,000 epoch ms with a duration of 1,800,000 ms gives an end
        // of 2,800,000 epoch ms.
        KompatInstant endDate = SCRATCHDateUtils.addMillis(startDate, durationMillis);
        SCRATCHAlarmStatusObservable startDateAlarm = scratchAlarmClock.createAlarm(SCRATCHMoment.createInstance(startDate.toEpochMilliseconds()));
        SCRATCHAlarmStatusObservable endDateAlarm = scratchAlarmClock.createAlarm(SCRATCHMoment.createInstance(endDate.toEpochMilliseconds()));

        // The pair re-emits whenever either alarm changes status, and each change triggers a new
        // switchMap decision.
        return new SCRATCHObservableCombinePair<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus>(startDateAlarm, endDateAlarm)
                .filter(new ScheduledOrExpiredAlarmsFilter())
                .switchMap(new TickByMinuteWhenVisibleMapper(clock, dateProvider, startDate, endDate))
                .distinctUntilChanged()
                .share();
    }

    /**
     * Holds a date-based progress info for the airing and, on each call, wraps a static value of
     * it with a fixed visibility. The SCRATCHMoment argument is ignored, because the progress is
     * read from the date provider instead.
     */
    private static class VisibilityToStaticProgressInfoMapper implements SCRATCHFunction<SCRATCHMoment, VisibilityDecorator<ProgressInfo>>
    {

        private final ProgressInfo progressInfo;
        private final Visibility visibility;

        VisibilityToStaticProgressInfoMapper(SCRATCHDateProvider dateProvider, KompatInstant startDate, KompatInstant endDate, Visibility visibility)
        {
            this.progressInfo = new ProgressInfoBasedOnDate(dateProvider, startDate, endDate);
            this.visibility = visibility;
        }

        @Override
        public VisibilityDecorator<ProgressInfo> apply(SCRATCHMoment scratchMoment)
        {
            // The static value is taken at call time, so each minute tick emits the progress as of
            // that moment.
            ProgressInfo progressInfoStatic = ProgressInfoStaticValue.valueOf(progressInfo);
            return new VisibilityDecoratorImpl<ProgressInfo>(visibility, progressInfoStatic);
        }
    }

    private static class TickByMinuteWhenVisibleMapper implements
            SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus>, SCRATCHObservable<VisibilityDecorator<ProgressInfo>>>
    {

        private final SCRATCHClock clock;
        private final SCRATCHDateProvider dateProvider;
        private final KompatInstant startDate;
        private final KompatInstant endDate;

        TickByMinuteWhenVisibleMapper(SCRATCHClock clock, SCRATCHDateProvider dateProvider, KompatInstant startDate, KompatInstant endDate)
        {
            this.clock = clock;
            this.dateProvider = dateProvider;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus> pairValue)
        {
            SCRATCHAlarmClock.AlarmStatus startAlarm = pairValue.first();
            SCRATCHAlarmClock.AlarmStatus endAlarm = pairValue.second();
            // Visible only once the start alarm has expired and while the end alarm has not. For
            // example, EXPIRED with SCHEDULED shows the bar, SCHEDULED with SCHEDULED hides it
            // before the airing, and EXPIRED with EXPIRED hides it after the airing.
            boolean isVisible = startAlarm == SCRATCHAlarmClock.AlarmStatus.EXPIRED && endAlarm != SCRATCHAlarmClock.AlarmStatus.EXPIRED;
            Visibility visibility = isVisible ? Visibility.VISIBLE : Visibility.INVISIBLE;
            VisibilityToStaticProgressInfoMapper visibilityToStaticProgressInfoMapper = new VisibilityToStaticProgressInfoMapper(dateProvider, startDate, endDate, visibility);
            if (isVisible)
            {
                // While the airing runs, each minute tick emits fresh progress. switchMap cancels
                // these ticks as soon as a new alarm pair arrives, such as the end alarm expiring.
                return clock.tickByMinute()
                        .map(visibilityToStaticProgressInfoMapper);
            }
            else
            {
                // When hidden, a single value is emitted using the current moment. Its progress is
                // computed but carries INVISIBLE, so it is not shown.
                return SCRATCHObservables.just(visibilityToStaticProgressInfoMapper.apply(SCRATCHMoment.now(dateProvider)));
            }
        }
    }

    private static class ScheduledOrExpiredAlarmsFilter
            implements SCRATCHFilter<SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus>>
    {
        /**
         * A pair passes only when each alarm is EXPIRED or SCHEDULED. A pair with any other
         * AlarmStatus value is dropped, and the last emitted visibility stays in place until an
         * acceptable pair arrives.
         */
        @Override
        public boolean passesFilter(SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus> input)
        {
            SCRATCHAlarmClock.AlarmStatus startDateAlarmStatus = input.first();
            SCRATCHAlarmClock.AlarmStatus endDateAlarmStatus = input.second();

            /**
             * Will not display progression bar if:
             * - end date is in the past
             */
            return (startDateAlarmStatus == SCRATCHAlarmClock.AlarmStatus.EXPIRED || startDateAlarmStatus == SCRATCHAlarmClock.AlarmStatus.SCHEDULED) &&
                    (endDateAlarmStatus == SCRATCHAlarmClock.AlarmStatus.EXPIRED || endDateAlarmStatus == SCRATCHAlarmClock.AlarmStatus.SCHEDULED);
        }
    }
}
