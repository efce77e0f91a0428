package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface PvrScheduledRecording extends BaseSinglePvrItem
{
    /**
     * @return whether the scheduled recording is in the past at the given time
     */
    boolean isInThePast(KompatInstant currentTime);

    /**
     * The default returns null. Implementations that do not override it have no end date, so
     * callers must handle null.
     */
    default KompatInstant getEndDate()
    {
        return null;
    }

    /**
     * @return a {@link SkipReason} if the recording will be skipped for one reason or another
     */
    SkipReason skipReason();
}
