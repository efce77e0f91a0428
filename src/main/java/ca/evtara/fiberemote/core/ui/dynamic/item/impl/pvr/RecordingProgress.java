/*
 * Publishes whether a recording's progress bar should be shown and, while it is shown, a progress
 * source based on the current date. On connect it subscribes to the channel state. A failed
 * channel state or a negative duration yields the shared GONE value. Otherwise it derives the end
 * time from start plus duration and watches the alarm clock to see whether now lies inside that
 * window. As the clock moves in or out of the window, it switches between a visible
 * ProgressInfoBasedOnDate and GONE. The alarm-clock subscription is registered with the
 * subscription manager passed to onEvent rather than held in a field.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoBasedOnDate;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class RecordingProgress extends SCRATCHColdObservable<VisibilityDecorator<ProgressInfo>> {

    /**
     * A shared hidden value with a null payload, emitted in every case where the bar is not shown.
     */
    private static final VisibilityDecorator<ProgressInfo> GONE = new VisibilityDecoratorImpl<>(Visibility.GONE, null);

    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHAlarmClock alarmClock;
    private final KompatInstant startDate;
    private final int durationInMinutes;

    RecordingProgress(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                      SCRATCHDateProvider dateProvider, SCRATCHAlarmClock alarmClock,
                      CrashlyticsAdapter crashlyticsAdapter, KompatInstant startDate, int durationInMinutes) {
        this.channelObservable = channelObservable;
        this.dateProvider = dateProvider;
        this.alarmClock = alarmClock;
        this.startDate = startDate;
        this.durationInMinutes = durationInMinutes;

        // A negative duration is only reported, not rejected. onEvent later turns it into GONE.
        if (durationInMinutes < 0) {
            crashlyticsAdapter.recordException(new IllegalArgumentException("recording has a negative duration (" + durationInMinutes + ")"), true);
        }
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager connectionSubscriptionManager) {
        // Every connect subscribes again. The callback gets the connection's subscription manager
        // and this observable as its parent, and keeps its own copies of the timing values.
        channelObservable.subscribe(
            new ChannelStateDataCallback(connectionSubscriptionManager, this, dateProvider, alarmClock, startDate, durationInMinutes));
    }

    private static class ChannelStateDataCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHStateData<EpgChannel>, RecordingProgress> {

        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHAlarmClock alarmClock;
        private final KompatInstant startDate;
        private final int durationInMinutes;

        private ChannelStateDataCallback(SCRATCHSubscriptionManager parentSubscriptionManager, RecordingProgress parent,
                                         SCRATCHDateProvider dateProvider, SCRATCHAlarmClock alarmClock,
                                         KompatInstant startDate, int durationInMinutes) {
            super(parentSubscriptionManager, parent);
            this.dateProvider = dateProvider;
            this.alarmClock = alarmClock;
            this.startDate = startDate;
            this.durationInMinutes = durationInMinutes;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager connectionSubscriptionManager, SCRATCHStateData<EpgChannel> event, RecordingProgress parent) {
            // Only the success of the channel state is checked; the channel itself is never read.
            if (!event.isSuccess() || durationInMinutes < 0) {
                parent.notifyEventIfChanged(GONE);
            } else {
                // Example: a start of 20:00 with a duration of 90 gives an end of 21:30. A
                // duration of zero gives an end equal to the start.
                KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, durationInMinutes);
                // timePosition compares the alarm clock's time with the start and end in epoch
                // milliseconds, and isInRange reduces each position to true or false.
                SCRATCHObservable<Boolean> isInRangeObservable = AlarmClockUtils.timePosition(alarmClock, startDate.toEpochMilliseconds(), endDate.toEpochMilliseconds()).map(AlarmClockUtils.isInRange);
                // Keeps a reference to the mapped observable in the subscription manager, since
                // nothing else here holds it.
                connectionSubscriptionManager.add(new SCRATCHObjectReference<>(isInRangeObservable));
                // The consumer receives the parent with each event, so it can emit on the parent
                // without storing it.
                isInRangeObservable.subscribe(connectionSubscriptionManager, parent, new TimePositionConsumer(dateProvider, startDate, endDate));
            }
        }

        private static class TimePositionConsumer implements SCRATCHConsumer2<Boolean, RecordingProgress> {
            private final SCRATCHDateProvider dateProvider;
            private final KompatInstant startDate;
            private final KompatInstant endDate;

            TimePositionConsumer(SCRATCHDateProvider dateProvider, KompatInstant startDate, KompatInstant endDate) {
                this.dateProvider = dateProvider;
                this.startDate = startDate;
                this.endDate = endDate;
            }

            @Override
            public void accept(Boolean isInRange, RecordingProgress parent) {
                // When now is inside the window, a fresh ProgressInfo is built and sent with
                // notifyEvent, not the if-changed variant used for GONE.
                if (isInRange) {
                    ProgressInfo progressInfo = new ProgressInfoBasedOnDate(dateProvider, startDate, endDate);
                    parent.notifyEvent(VisibilityDecoratorImpl.create(Visibility.VISIBLE, progressInfo));
                } else {
                    // Outside the window, the bar is hidden with the same GONE value used for a
                    // failed channel state.
                    parent.notifyEventIfChanged(GONE);
                }
            }
        }
    }

}
