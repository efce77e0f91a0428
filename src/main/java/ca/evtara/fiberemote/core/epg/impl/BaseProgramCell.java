/*
 * Base for EPG program cells: it works out the on-later, on-now, past and progress values by
 * comparing the DateProvider clock with the start date and duration that subclasses supply. The
 * end date is derived once and cached. Recording state is looked up through RecordingHelper with
 * the PvrService and the cell's channel, program, start and series ids. The playable flag is only
 * stored here, and callers must set it through setIsPlayable.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.pvr.PvrService;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Set;

public abstract class BaseProgramCell extends SCRATCHAttachableMultipleTimes implements ProgramCell
{
    protected final DateProvider dateProvider;

    protected final PvrService pvrService;

    private KompatInstant endDate;

    private boolean isPlayable;

    protected BaseProgramCell(PvrService pvrService, DateProvider dateProvider)
    {
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
    }

    @Override
    public RecordingState getRecordingState()
    {
        Set<RecordingState> states =  RecordingHelper.getRecordingStates(getPvrService(),
                getChannelId(),
                getProgramId(),
                getStartDate(),
                getPvrSeriesId());
        return RecordingHelper.getRecordingState(states);
    }

    @Override
    public boolean isOnLater()
    {
        // The comparison is inclusive, so at the exact start instant both isOnLater and isOnNow
        // return true.
        return this.dateProvider.now().compareTo(this.getStartDate()) <= 0;
    }

    @Override
    public boolean isOnNow()
    {
        KompatInstant now = this.dateProvider.now();

        // Both bounds are inclusive, so at the exact end instant isOnNow and isInThePast are both
        // true.
        return now.compareTo(getEndDate()) <= 0 && now.compareTo(this.getStartDate()) >= 0;
    }

    protected KompatInstant getEndDate()
    {
        // The end date is computed on the first call and then reused, so a later change to the
        // start date or duration will not move it.
        if (this.endDate == null)
        {
            this.endDate = SCRATCHDateUtils.addMinutes(this.getStartDate(), this.getDurationInMinutes());
        }
        return this.endDate;
    }

    @Override
    public boolean isInThePast()
    {
        return this.dateProvider.now().compareTo(this.getEndDate()) >= 0;
    }

    protected double computeProgressPercentage()
    {
        KompatInstant now = this.dateProvider.now();
        KompatInstant startDate = this.getStartDate();
        // Example: a 30-minute program starting at 20:00 gives 1,800,000 ms, and at 20:15 the
        // elapsed time is 900,000 ms, so the result is 0.5. The value is not clamped: it is
        // negative before the start and above 1 after the end.
        float progressDuration = this.getEndDate().toEpochMilliseconds() - startDate.toEpochMilliseconds();


        long elapsedDurationInMS = now.toEpochMilliseconds() - startDate.toEpochMilliseconds();
        return elapsedDurationInMS / progressDuration; // (now - startDate ) / (endDate - startDate)
    }

    public DateProvider getDateProvider()
    {
        return dateProvider;
    }

    public PvrService getPvrService()
    {
        return pvrService;
    }

    @Override
    public boolean isPlayable()
    {
        return isPlayable;
    }

    public void setIsPlayable(boolean isPlayable)
    {
        this.isPlayable = isPlayable;
    }

}
