/*
 * Judges a recorded recording recent when its start date lies less than a configurable number of
 * days before the current time from the injected date provider.
 */
package ca.evtara.fiberemote.core.pvr.recorded.impl;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.Validate;

import java.util.concurrent.TimeUnit;

public class RecentRecordingStrategyImpl implements RecentRecordingStrategy
{
    private final DateProvider dateProvider;
    private final CoreInt daysToDetermineIfRecent;

    public RecentRecordingStrategyImpl(DateProvider dateProvider, CoreInt daysToDetermineIfRecent)
    {
        this.dateProvider = dateProvider;
        this.daysToDetermineIfRecent = daysToDetermineIfRecent;

        Validate.notNull(dateProvider);
        Validate.notNull(daysToDetermineIfRecent);
    }

    @Override
    public boolean isRecent(PvrRecordedRecording recordedRecording)
    {
        // A null recording or a null start date is not recent. The comparison is strict: with a
        // 7-day threshold, a start exactly 604800000 ms ago is not recent. A start in the future
        // gives a negative age and counts as recent. The day count is reread on each call.
        return recordedRecording != null &&
                recordedRecording.getStartDate() != null &&
                dateProvider.now().toEpochMilliseconds() - recordedRecording.getStartDate().toEpochMilliseconds() < TimeUnit.DAYS.toMillis(daysToDetermineIfRecent.getValue());
    }
}
