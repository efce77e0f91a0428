/*
 * An immutable ProgressInfo whose values never change after construction. It is built either from
 * a percentage alone, with the remaining fields fixed, or through valueOf(ProgressInfo) as a
 * snapshot of another progress source. equals and hashCode compare only the percentage, so two
 * instances that differ in indeterminate flag, duration or accessible text still count as equal.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Static percentage value (like 33% or 75%)
 */
public class ProgressInfoStaticValue implements ProgressInfo
{
    /**
     * Treated as a fraction of 1: the accessible text multiplies it by 100.
     */
    private final double percentage;
    private final long timeUntilCompletionInMilliseconds;
    private final long duration;
    private final boolean isIndeterminate;
    private final SCRATCHObservable<String> accessibleValue;
    private final SCRATCHObservable<String> accessibleDescription;

    public ProgressInfoStaticValue(double percentage)
    {
        this(percentage, false);
    }

    public ProgressInfoStaticValue(double percentage, boolean isIndeterminate)
    {
        this.percentage = percentage;
        // For percentage-only instances the remaining time is always -1 and the duration always
        // 100, whatever percentage is given.
        timeUntilCompletionInMilliseconds = -1;
        this.duration = 100;
        this.isIndeterminate = isIndeterminate;
        accessibleDescription = SCRATCHObservables.justEmptyString();
        // Indeterminate progress gets an empty accessible value. Otherwise the percent is
        // truncated by the int cast, so 0.756 is announced as 75.
        accessibleValue = isIndeterminate ? SCRATCHObservables.justEmptyString()
                : SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PROGRESS_BAR_PERCENTAGE_DONE_MASK.getFormatted((int) (percentage * 100)));
    }

    /**
     * Stores every value as given, with no checks; this is what the snapshot factory below uses.
     */
    public ProgressInfoStaticValue(double percentage, long timeUntilCompletionInMilliseconds, long duration, boolean isIndeterminate, SCRATCHObservable<String> accessibleValue, SCRATCHObservable<String> accessibleDescription)
    {
        this.percentage = percentage;
        this.timeUntilCompletionInMilliseconds = timeUntilCompletionInMilliseconds;
        this.duration = duration;
        this.isIndeterminate = isIndeterminate;
        this.accessibleValue = accessibleValue;
        this.accessibleDescription = accessibleDescription;
    }

    public static ProgressInfo valueOf(double stbPercentage)
    {
        return valueOf(stbPercentage, false);
    }

    public static ProgressInfo valueOf(double stbPercentage, boolean isIndeterminate)
    {
        return new ProgressInfoStaticValue(stbPercentage, isIndeterminate);
    }

    public static ProgressInfo valueOf(ProgressInfo progressInfo)
    {
        // Each getter is called once, so a time-based source reads the clock separately for
        // percentage and remaining time. The accessible streams are reduced with first(), so later
        // emissions from the source are not followed.
        return new ProgressInfoStaticValue(progressInfo.percentage(), progressInfo.timeUntilCompletionInMilliseconds(),
                progressInfo.duration(), progressInfo.isIndeterminate(), progressInfo.accessibleValue().first(), progressInfo.accessibleDescription().first());
    }

    @Override
    public double percentage()
    {
        return percentage;
    }

    @Override
    public long timeUntilCompletionInMilliseconds()
    {
        return timeUntilCompletionInMilliseconds;
    }

    @Override
    public long duration()
    {
        return duration;
    }

    @Override
    public boolean isIndeterminate()
    {
        return isIndeterminate;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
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

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hash below.
        return Double.compare(((ProgressInfoStaticValue) o).percentage, percentage) == 0;
    }

    @Override
    public int hashCode()
    {
        long temp = Double.doubleToLongBits(percentage);
        return (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString()
    {
        return "ProgressInfoStaticValue{" +
                "percentage=" + percentage +
                ", isIndeterminate=" + isIndeterminate +
                '}';
    }
}
