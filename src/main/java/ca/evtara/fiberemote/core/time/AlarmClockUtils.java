/*
 * Reports where the current time lies relative to a start and end time. It creates one alarm for
 * each bound on the given alarm clock, pairs their statuses, and maps each pair to BEFORE,
 * INSIDE_RANGE or AFTER. The shared public predicates test one position each and can be passed to
 * map on the resulting observable to get a boolean stream.
 */
package ca.evtara.fiberemote.core.time;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

public final class AlarmClockUtils {

    public static final IsInRange isInRange = new IsInRange();
    public static final IsAfter isAfter = new IsAfter();
    public static final IsBefore isBefore = new IsBefore();

    private static final AsTimePosition asTimePosition = new AsTimePosition();

    public static SCRATCHObservable<TimePosition> timePosition(SCRATCHAlarmClock scratchAlarmClock, long startTime, long endTime) {
        // Equal start and end times are accepted; only a start later than the end throws.
        if (startTime > endTime) {
            throw new IllegalArgumentException("startTime (" + startTime + ") must be before endTime (" + endTime + ")");
        }

        // Both alarms come from the same clock; the first status in the pair belongs to the start
        // alarm and the second to the end alarm.
        return new SCRATCHObservableCombinePair<>(scratchAlarmClock.createAlarm(SCRATCHMoment.createInstance(startTime)),
                scratchAlarmClock.createAlarm(SCRATCHMoment.createInstance(endTime))).map(asTimePosition);
    }

    /**
     * The three positions that asTimePosition can produce from a pair of alarm statuses.
     */
    public enum TimePosition {
        BEFORE, INSIDE_RANGE, AFTER
    }

    public static class IsInRange implements SCRATCHFunction<TimePosition, Boolean> {
        private IsInRange() {
        }
        @Override
        public Boolean apply(TimePosition timePosition) {
            return timePosition == TimePosition.INSIDE_RANGE;
        }
    }

    private static class IsBefore implements SCRATCHFunction<TimePosition, Boolean> {
        @Override
        public Boolean apply(TimePosition timePosition) {
            return timePosition == TimePosition.BEFORE;
        }
    }

    private static class IsAfter implements SCRATCHFunction<TimePosition, Boolean> {
        @Override
        public Boolean apply(TimePosition timePosition) {
            return timePosition == TimePosition.AFTER;
        }
    }

    private static class AsTimePosition implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus>, TimePosition> {

        /**
         * FIRE and EXPIRED both count as the alarm time having passed.
         */
        private static boolean isExpiredOrFired(SCRATCHAlarmClock.AlarmStatus status) {
            return (status == SCRATCHAlarmClock.AlarmStatus.EXPIRED) || (status == SCRATCHAlarmClock.AlarmStatus.FIRE);
        }

        @Override
        public TimePosition apply(SCRATCHObservableCombinePair.PairValue<SCRATCHAlarmClock.AlarmStatus, SCRATCHAlarmClock.AlarmStatus> pairValue) {
            final SCRATCHAlarmClock.AlarmStatus firstAlarmStatus = pairValue.first();
            final SCRATCHAlarmClock.AlarmStatus secondAlarmStatus = pairValue.second();

            // The start has passed and the end has not. For example, with start 100 already fired
            // and end 200 still scheduled, the result is INSIDE_RANGE.
            if (isExpiredOrFired(firstAlarmStatus) && !isExpiredOrFired(secondAlarmStatus)) {
                return TimePosition.INSIDE_RANGE;
            } else if (firstAlarmStatus == SCRATCHAlarmClock.AlarmStatus.SCHEDULED && secondAlarmStatus == SCRATCHAlarmClock.AlarmStatus.SCHEDULED) {
                return TimePosition.BEFORE;
            } else {
                return TimePosition.AFTER;
            }
        }
    }
}
