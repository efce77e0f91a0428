/*
 * Publishes, for one schedule item, whether a restart or a lookback of its channel is currently
 * available, as an observable optional. It combines three sources: the channel lookup state, where
 * the current time sits relative to the item's airing window, and where it sits relative to the
 * window from the item's start to the expiry given by the timeshift availability period. Whenever
 * any source emits, the latest values are mapped to a result. Restart is preferred while the item
 * airs, lookback afterwards while still inside the availability window, and empty otherwise.
 */
package ca.evtara.fiberemote.core.clean.domain.playback.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgChannelTimeshiftProviderImpl implements EpgChannelTimeshift.Provider {

    private final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;
    private final FilteredEpgChannelService epgChannelService;
    private final SCRATCHAlarmClock alarmClock;

    public EpgChannelTimeshiftProviderImpl(EpgChannelTimeshift.Factory epgChannelTimeshiftFactory,
                                           EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory,
                                           FilteredEpgChannelService epgChannelService,
                                           SCRATCHAlarmClock alarmClock) {
        this.epgChannelTimeshiftFactory = epgChannelTimeshiftFactory;
        this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
        this.epgChannelService = epgChannelService;
        this.alarmClock = alarmClock;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> provideEpgChannelTimeshift(EpgScheduleItem epgScheduleItem) {
        // Looked up by the item's channel id; the state wrapper is kept, not just the data, so the
        // mapping can tell a successful lookup from any other state.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel = epgChannelService.channelById(epgScheduleItem.getChannelId());
        SCRATCHObservable<AlarmClockUtils.TimePosition> scheduleItemTimePositionObservable = getScheduleItemTimePosition(epgScheduleItem);
        SCRATCHObservable<AlarmClockUtils.TimePosition> timeshiftAvailabilityPeriodTimePositionObservable = getTimeshiftAvailabilityPeriodTimePosition(epgScheduleItem);
        // The same observable instances appended here are handed to AsEpgChannelTimeshift, because
        // LatestValues.from reads each value by the observable it came from; building fresh
        // observables for the mapper would break that lookup.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(epgChannel)
                .append(scheduleItemTimePositionObservable)
                .append(timeshiftAvailabilityPeriodTimePositionObservable)
                .buildEx()
                .map(new AsEpgChannelTimeshift(epgChannelTimeshiftFactory,
                        epgScheduleItem,
                        epgChannel,
                        scheduleItemTimePositionObservable,
                        timeshiftAvailabilityPeriodTimePositionObservable));
    }

    private SCRATCHObservable<AlarmClockUtils.TimePosition> getScheduleItemTimePosition(EpgScheduleItem epgScheduleItem) {
        KompatInstant startDate = epgScheduleItem.getStartDate();
        // The airing window runs from the start date to start plus the duration; for an item
        // starting at 20:00 and lasting 60 minutes, the bounds are 20:00 and 21:00, passed on as
        // epoch milliseconds.
        KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, epgScheduleItem.getDurationInMinutes());
        return AlarmClockUtils.timePosition(alarmClock, startDate.toEpochMilliseconds(), endDate.toEpochMilliseconds());
    }

    private SCRATCHObservable<AlarmClockUtils.TimePosition> getTimeshiftAvailabilityPeriodTimePosition(EpgScheduleItem epgScheduleItem) {
        // switchMap replaces the time-position observable each time the factory's observable emits
        // a new availability period, so only the newest period's expiry is tracked.
        return timeshiftAvailabilityPeriodFactory.create().switchMap(new AsTimeshiftAvailabilityPeriodTimePosition(alarmClock, epgScheduleItem));
    }

    private static class AsTimeshiftAvailabilityPeriodTimePosition implements SCRATCHFunction<EpgChannelTimeshiftAvailabilityPeriod, SCRATCHObservable<AlarmClockUtils.TimePosition>> {

        private final SCRATCHAlarmClock alarmClock;
        private final EpgScheduleItem scheduleItem;

        private AsTimeshiftAvailabilityPeriodTimePosition(SCRATCHAlarmClock alarmClock,
                                                          EpgScheduleItem scheduleItem) {
            this.alarmClock = alarmClock;
            this.scheduleItem = scheduleItem;
        }

        @Override
        public SCRATCHObservable<AlarmClockUtils.TimePosition> apply(EpgChannelTimeshiftAvailabilityPeriod availabilityPeriod) {
            KompatInstant startDate = scheduleItem.getStartDate();
            // The lookback window shares the item's start, so during airing both windows hold the
            // current time, and the order of checks in AsEpgChannelTimeshift decides which wins.
            // Its end comes from the period rather than from the item's duration.
            KompatInstant endDate = availabilityPeriod.getExpirationDate(scheduleItem);
            return AlarmClockUtils.timePosition(alarmClock, startDate.toEpochMilliseconds(), endDate.toEpochMilliseconds());
        }
    }

    /**
     * Turns one snapshot of the three combined sources into the optional timeshift; it keeps the
     * source observables only as keys into that snapshot.
     */
    private static class AsEpgChannelTimeshift implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHOptional<EpgChannelTimeshift>> {

        private final EpgChannelTimeshift.Factory epgChannelTimeshiftFactory;
        private final EpgScheduleItem epgScheduleItem;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable;
        private final SCRATCHObservable<AlarmClockUtils.TimePosition> scheduleItemTimePositionObservable;
        private final SCRATCHObservable<AlarmClockUtils.TimePosition> timeshiftAvailabilityPeriodTimePositionObservable;

        public AsEpgChannelTimeshift(EpgChannelTimeshift.Factory epgChannelTimeshiftFactory,
                                     EpgScheduleItem epgScheduleItem,
                                     SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable,
                                     SCRATCHObservable<AlarmClockUtils.TimePosition> scheduleItemTimePositionObservable,
                                     SCRATCHObservable<AlarmClockUtils.TimePosition> timeshiftAvailabilityPeriodTimePositionObservable) {
            this.epgChannelTimeshiftFactory = epgChannelTimeshiftFactory;
            this.epgScheduleItem = epgScheduleItem;
            this.epgChannelObservable = epgChannelObservable;
            this.scheduleItemTimePositionObservable = scheduleItemTimePositionObservable;
            this.timeshiftAvailabilityPeriodTimePositionObservable = timeshiftAvailabilityPeriodTimePositionObservable;
        }

        @Override
        public SCRATCHOptional<EpgChannelTimeshift> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<EpgChannel> epgChannelStateData = latestValues.from(epgChannelObservable);
            // Any channel state other than success yields empty, whatever the time positions say,
            // and getNonNullData below relies on this check.
            if (!epgChannelStateData.isSuccess()) {
                return SCRATCHOptional.empty();
            }

            EpgChannel epgChannel = epgChannelStateData.getNonNullData();
            AlarmClockUtils.TimePosition scheduleItemTimePosition = latestValues.from(scheduleItemTimePositionObservable);
            // Restart is tried first, so an airing item that disallows restart gives empty even if
            // lookback is allowed, because the lookback branch is not reached. Example: an item
            // from 20:00 to 21:00 with expiry at 23:00 gives restart at 20:30, lookback at 21:30,
            // and empty at 23:30, outside both windows.
            if (scheduleItemTimePosition == AlarmClockUtils.TimePosition.INSIDE_RANGE) {
                return createEpgChannelRestartIfAllowed(epgChannel, epgScheduleItem);
            } else {
                AlarmClockUtils.TimePosition scheduleItemTimeshiftAvailabilityPeriodTimePosition = latestValues.from(timeshiftAvailabilityPeriodTimePositionObservable);
                if (scheduleItemTimeshiftAvailabilityPeriodTimePosition == AlarmClockUtils.TimePosition.INSIDE_RANGE) {
                    return createEpgChannelLookbackIfAllowed(epgChannel, epgScheduleItem);
                } else {
                    return SCRATCHOptional.empty();
                }
            }
        }

        private SCRATCHOptional<EpgChannelTimeshift> createEpgChannelRestartIfAllowed(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem) {
            if (epgScheduleItem.allowsRestart()) {
                // ofNullable turns a null from the factory into empty instead of failing.
                return SCRATCHOptional.ofNullable(epgChannelTimeshiftFactory.createEpgChannelRestart(epgChannel, epgScheduleItem));
            } else {
                return SCRATCHOptional.empty();
            }
        }

        private SCRATCHOptional<EpgChannelTimeshift> createEpgChannelLookbackIfAllowed(EpgChannel epgChannel, EpgScheduleItem epgScheduleItem) {
            // The item's own flag is the last gate; the factory is never called when it is false.
            if (epgScheduleItem.allowsLookback()) {
                return SCRATCHOptional.ofNullable(epgChannelTimeshiftFactory.createEpgChannelLookback(epgChannel, epgScheduleItem));
            } else {
                return SCRATCHOptional.empty();
            }
        }
    }
}
