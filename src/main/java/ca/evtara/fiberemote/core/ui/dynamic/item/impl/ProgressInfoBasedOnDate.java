/*
 * Computes live progress from a fixed start and end, both stored as epoch milliseconds, and a date
 * provider that is read on every query. Each call to percentage() or
 * timeUntilCompletionInMilliseconds() also refreshes the accessible-value subject as a side
 * effect. The spoken remaining time therefore changes only when the object is constructed or one
 * of those methods is called. Equality and hashing use only the two times and ignore the date
 * provider.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Provide percentage of a progress based on dates. If the <code>now</code> is before
 * <code>airingDate</code> this object remains at 0%. If the <code>now</code> is at or after
 * <code>programEndDate</code> this object remains at 100%.
 * Otherwise the percentage increase as time goes on.
 */
public class ProgressInfoBasedOnDate implements ProgressInfo
{

    /**
     * Together with endTime this defines the active window [startTime, endTime), with the start
     * included and the end excluded.
     */
    private final long startTime;
    private final long endTime;
    /**
     * Holds the latest remaining-time text, or "" outside the window; notifyEventIfChanged keeps
     * identical consecutive values from being re-sent.
     */
    private final SCRATCHBehaviorSubject<String> accessibleValue;
    private final SCRATCHDateProvider dateProvider;

    public ProgressInfoBasedOnDate(SCRATCHDateProvider dateProvider, KompatInstant airingDate, KompatInstant programEndDate)
    {
        accessibleValue = SCRATCHObservables.behaviorSubject("");
        this.dateProvider = Validate.notNull(dateProvider);
        this.startTime = Validate.notNull(airingDate).toEpochMilliseconds();
        this.endTime = Validate.notNull(programEndDate).toEpochMilliseconds();
        // Seeds the subject from the current time so subscribers see a meaningful value before any
        // query runs.
        updateAccessibleValue(dateProvider.now().toEpochMilliseconds());
    }

    @Override
    public double percentage()
    {
        long nowInMilliseconds = dateProvider.now().toEpochMilliseconds();

        updateAccessibleValue(nowInMilliseconds);

        // The comparison here is <=, while the remaining-time helper uses <, so at exactly
        // startTime this returns 0 while the helper reports the full duration.
        if (nowInMilliseconds <= startTime)
        {
            return 0;
        }

        if (nowInMilliseconds >= endTime)
        {
            return 1.0;
        }

        // The earlier checks always return when endTime <= startTime, so programDuration is
        // positive here. Example: start 1000, end 5000, now 2000 gives remaining 3000, elapsed
        // 1000, and 1000 / 4000 = 0.25.
        long programDuration = duration();
        long timeElapsed = programDuration - timeUntilCompletionInMilliseconds(nowInMilliseconds);
        return (double) timeElapsed / (double) programDuration;
    }

    @Override
    public boolean isIndeterminate()
    {
        return false;
    }

    @Override
    public long timeUntilCompletionInMilliseconds()
    {
        return timeUntilCompletionInMilliseconds(dateProvider.now().toEpochMilliseconds());
    }

    private long timeUntilCompletionInMilliseconds(long currentMilliseconds)
    {
        // On the percentage() path this runs a second time with the same time; the change-only
        // notification means no extra event is sent.
        updateAccessibleValue(currentMilliseconds);
        // 0 is returned both before the start and after the end, so callers cannot use it to tell
        // "not started" from "finished".
        if (currentMilliseconds < startTime || currentMilliseconds >= endTime)
        {
            return 0;
        }

        return endTime - currentMilliseconds;
    }

    @Override
    public long duration()
    {
        return endTime - startTime;
    }

    private void updateAccessibleValue(long nowInMilliseconds)
    {
        if (isIndeterminate() || nowInMilliseconds < startTime || nowInMilliseconds >= endTime)
        {
            accessibleValue.notifyEventIfChanged("");
        }
        else
        {
            long remainingTimeInMilliseconds = endTime - nowInMilliseconds;
            // Integer division truncates to whole seconds, for example 90500 ms becomes 90 s.
            accessibleValue.notifyEventIfChanged(DateFormatterUtils.remainingDurationAccessible(remainingTimeInMilliseconds / 1000));
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // No description is provided; it is always the empty string.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ProgressInfoBasedOnDate that = (ProgressInfoBasedOnDate) o;

        if (startTime != that.startTime)
        {
            return false;
        }
        return endTime == that.endTime;
    }

    @Override
    public int hashCode()
    {
        // Folds each long into an int in the same way as Long.hashCode, then combines the two with
        // 31, staying consistent with equals.
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "ProgressInfoBasedOnDate{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
