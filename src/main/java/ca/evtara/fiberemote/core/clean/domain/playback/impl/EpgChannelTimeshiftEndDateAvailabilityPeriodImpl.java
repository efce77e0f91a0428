/*
 * Computes when a schedule item stops being available for timeshifted playback and whether a
 * chosen start instant lies inside that window. The window opens at the item's start and closes at
 * the item's end. That end is pushed later by a fixed period only when the item allows lookback.
 * The nested Factory turns the lookback availability preference, given in minutes, into a stream
 * of instances, producing a new one each time the observed preference emits.
 */
package ca.evtara.fiberemote.core.clean.domain.playback.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class EpgChannelTimeshiftEndDateAvailabilityPeriodImpl implements EpgChannelTimeshiftAvailabilityPeriod {
    /**
     * Extra time added after the program's end. It is applied only to items that allow lookback.
     */
    private final SCRATCHDuration availabilityPeriod;

    public EpgChannelTimeshiftEndDateAvailabilityPeriodImpl(SCRATCHDuration availabilityPeriod) {
        this.availabilityPeriod = availabilityPeriod;
    }

    @Override
    public boolean isWithinAvailabilityPeriod(KompatInstant startDate, EpgScheduleItem epgScheduleItem) {
        KompatInstant initialStartDate = epgScheduleItem.getStartDate();
        KompatInstant availabilityEndDate = getExpirationDate(epgScheduleItem);

        // The lower bound is inclusive and the upper bound exclusive. For an item starting at
        // 20:00 and lasting 30 minutes, with a 60-minute period and lookback allowed, 20:00 and
        // 21:29 are inside, while 19:59 and 21:30 are not.
        return startDate.toEpochMilliseconds() >= initialStartDate.toEpochMilliseconds()
                && startDate.compareTo(availabilityEndDate) < 0;
    }

    @Override
    public KompatInstant getExpirationDate(EpgScheduleItem epgScheduleItem) {
        // The base end is start plus duration: 20:00 plus 30 minutes gives 20:30.
        KompatInstant availabilityEndDate = SCRATCHDateUtils.addMinutes(epgScheduleItem.getStartDate(), epgScheduleItem.getDurationInMinutes());

        // Without lookback the window ends with the program. With lookback and a 60-minute period,
        // 20:30 becomes 21:30.
        if (epgScheduleItem.allowsLookback()) {
            availabilityEndDate = SCRATCHDateUtils.addDuration(availabilityEndDate, availabilityPeriod);
        }
        return availabilityEndDate;
    }

    public static class Factory implements EpgChannelTimeshiftAvailabilityPeriod.Factory {
        private final ApplicationPreferences applicationPreferences;

        public Factory(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> create() {
            // Each emitted minute count becomes a new period object, so subscribers receive an
            // updated window whenever the preference emits.
            return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LOOKBACK_AVAILABILITY_PERIOD_IN_MINUTES)
                    .map(new AsEpgChannelTimeshiftAvailabilityPeriod());
        }

        private static class AsEpgChannelTimeshiftAvailabilityPeriod implements SCRATCHFunction<Integer, EpgChannelTimeshiftAvailabilityPeriod> {

            @Override
            public EpgChannelTimeshiftAvailabilityPeriod apply(Integer availabilityPeriod) {
                // Validate.notNull guards the minute count before it is converted to a duration.
                SCRATCHDuration availabilityPeriodDuration = SCRATCHDuration.ofMinutes(Validate.notNull(availabilityPeriod));
                return new EpgChannelTimeshiftEndDateAvailabilityPeriodImpl(availabilityPeriodDuration);
            }
        }
    }
}
