/*
 * Holds one snapshot of playback progress for a PlayableProgress reader: start, current and end
 * time labels, remaining seconds, speed indicator texts, progress and seek buffer percentages, and
 * seek bar limits. It also holds two formatters that turn an Integer into display text. Each
 * setter stores its value and returns this, so a caller can fill a snapshot in one chained
 * expression. equals, hashCode and toString cover every field except the two formatters, so
 * snapshots that differ only in their formatters compare equal.
 */
package ca.evtara.fiberemote.core.watchon.impl;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;

import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;

public class PlayableProgressImpl implements PlayableProgress
{
    /**
     * The three time labels start as the shared AccessibleString.None instance rather than null.
     * hashCode and equals call methods on them without null checks, so they must stay non-null.
     */
    private AccessibleString startTime = AccessibleString.None.sharedInstance();
    private AccessibleString currentTime = AccessibleString.None.sharedInstance();
    private AccessibleString endTime = AccessibleString.None.sharedInstance();
    private long remainingTimeInSeconds;
    /**
     * Speed indicators default to empty strings because hashCode and equals also dereference them.
     */
    private String leftSpeedIndicator = "";
    private String rightSpeedIndicator = "";
    private float progressPercentage;
    private int seekBarMaxValue;
    /**
     * Defaults to Integer.MAX_VALUE, while seekBarMaxValue defaults to 0. An instance that was
     * never configured therefore reports the largest int as its seek limit.
     */
    private int maxSeekPosition = Integer.MAX_VALUE;
    private float seekBufferStartPercentage;
    private float seekBufferEndPercentage;
    /**
     * Formatters default to the shared TimeFormatter and TimeFormatterAccessible instances and are
     * left out of equals, hashCode and toString.
     */
    private SCRATCHSerializableFunction<Integer, String> currentTimeFormatter = TimeFormatter.sharedInstance();
    private SCRATCHSerializableFunction<Integer, String> currentTimeFormatterAccessible = TimeFormatterAccessible.sharedInstance();

    @Override
    public String toString()
    {
        return "PlayableProgressImpl{" +
                "startTime=" + startTime +
                ", currentTime=" + currentTime +
                ", endTime=" + endTime +
                ", remainingTimeInSeconds=" + remainingTimeInSeconds +
                ", leftSpeedIndicator='" + leftSpeedIndicator + '\'' +
                ", rightSpeedIndicator='" + rightSpeedIndicator + '\'' +
                ", progressPercentage=" + progressPercentage +
                ", seekBarMaxValue=" + seekBarMaxValue +
                ", maxSeekPosition=" + maxSeekPosition +
                ", seekBufferStartPercentage=" + seekBufferStartPercentage +
                ", seekBufferEndPercentage=" + seekBufferEndPercentage +
                '}';
    }

    @Override
    public int hashCode()
    {
        // Combines the fields with the usual multiply-by-31 scheme, using the same fields that
        // equals compares so that equal instances hash alike.
        int result = startTime.hashCode();
        result = 31 * result + currentTime.hashCode();
        result = 31 * result + endTime.hashCode();
        // Folds the long into an int by XORing its high and low halves. For example, 4294967301
        // (2^32 + 5) gives 1 XOR 5 = 4.
        result = 31 * result + (int) (remainingTimeInSeconds ^ (remainingTimeInSeconds >>> 32));
        result = 31 * result + leftSpeedIndicator.hashCode();
        result = 31 * result + rightSpeedIndicator.hashCode();
        // Both +0.0f and -0.0f compare equal to +0.0f here, so both hash to 0. equals uses
        // Float.compare, which treats them as different, but that only makes unequal objects share
        // a hash, which the contract allows. floatToIntBits maps every NaN to one value, which
        // matches Float.compare treating NaN as equal to itself.
        result = 31 * result + (progressPercentage != +0.0f ? Float.floatToIntBits(progressPercentage) : 0);
        result = 31 * result + seekBarMaxValue;
        result = 31 * result + maxSeekPosition;
        result = 31 * result + (seekBufferStartPercentage != +0.0f ? Float.floatToIntBits(seekBufferStartPercentage) : 0);
        result = 31 * result + (seekBufferEndPercentage != +0.0f ? Float.floatToIntBits(seekBufferEndPercentage) : 0);
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // PlayableProgressImpl, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        PlayableProgressImpl that = (PlayableProgressImpl) o;

        // Primitive fields are compared first and the object fields after them. The formatters are
        // not compared at all.
        if (remainingTimeInSeconds != that.remainingTimeInSeconds)
        {
            return false;
        }
        // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from -0.0f.
        if (Float.compare(that.progressPercentage, progressPercentage) != 0)
        {
            return false;
        }
        if (seekBarMaxValue != that.seekBarMaxValue)
        {
            return false;
        }
        if (maxSeekPosition != that.maxSeekPosition)
        {
            return false;
        }
        if (Float.compare(that.seekBufferStartPercentage, seekBufferStartPercentage) != 0)
        {
            return false;
        }
        if (Float.compare(that.seekBufferEndPercentage, seekBufferEndPercentage) != 0)
        {
            return false;
        }
        if (!startTime.equals(that.startTime))
        {
            return false;
        }
        if (!currentTime.equals(that.currentTime))
        {
            return false;
        }
        if (!endTime.equals(that.endTime))
        {
            return false;
        }
        if (!leftSpeedIndicator.equals(that.leftSpeedIndicator))
        {
            return false;
        }
        return rightSpeedIndicator.equals(that.rightSpeedIndicator);
    }

    @Override
    public SCRATCHSerializableFunction<Integer, String> getCurrentTimeFormatter()
    {
        return currentTimeFormatter;
    }

    @Override
    public SCRATCHSerializableFunction<Integer, String> getCurrentTimeFormatterAccessible()
    {
        return currentTimeFormatterAccessible;
    }

    /**
     * Replaces the formatter returned by getCurrentTimeFormatter. This has no effect on equality
     * or hashing.
     */
    public PlayableProgressImpl setCurrentTimeFormatter(SCRATCHSerializableFunction<Integer, String> currentTimeFormatter)
    {
        this.currentTimeFormatter = currentTimeFormatter;
        return this;
    }

    public PlayableProgressImpl setCurrentTimeFormatterAccessible(SCRATCHSerializableFunction<Integer, String> currentTimeFormatterAccessible)
    {
        this.currentTimeFormatterAccessible = currentTimeFormatterAccessible;
        return this;
    }

    @Override
    public AccessibleString getCurrentTimeValue()
    {
        return currentTime;
    }

    /**
     * Passing null here makes later hashCode and equals calls throw NullPointerException. The same
     * holds for every AccessibleString and String setter.
     */
    public PlayableProgressImpl setCurrentTimeValue(AccessibleString currentTimeValue)
    {
        this.currentTime = currentTimeValue;
        return this;
    }

    @Override
    public AccessibleString getEndTimeValue()
    {
        return endTime;
    }

    public PlayableProgressImpl setEndTimeValue(AccessibleString endTime)
    {
        this.endTime = endTime;
        return this;
    }

    @Override
    public String getLeftSpeedIndicator()
    {
        return leftSpeedIndicator;
    }

    public PlayableProgressImpl setLeftSpeedIndicator(String leftSpeedIndicator)
    {
        this.leftSpeedIndicator = leftSpeedIndicator;
        return this;
    }

    @Override
    public int getMaxSeekPosition()
    {
        return maxSeekPosition;
    }

    /**
     * Stored as given, with no check against seekBarMaxValue.
     */
    public PlayableProgressImpl setMaxSeekPosition(int maxSeekPosition)
    {
        this.maxSeekPosition = maxSeekPosition;
        return this;
    }

    @Override
    public float getProgressPercentage()
    {
        return progressPercentage;
    }

    /**
     * Stored as given; no range is enforced.
     */
    public PlayableProgressImpl setProgressPercentage(float progressPercentage)
    {
        this.progressPercentage = progressPercentage;
        return this;
    }

    @Override
    public long getRemainingTimeInSeconds()
    {
        return remainingTimeInSeconds;
    }

    public PlayableProgressImpl setRemainingTimeInSeconds(long remainingTimeInSeconds)
    {
        this.remainingTimeInSeconds = remainingTimeInSeconds;
        return this;
    }

    @Override
    public String getRightSpeedIndicator()
    {
        return rightSpeedIndicator;
    }

    public PlayableProgressImpl setRightSpeedIndicator(String rightSpeedIndicator)
    {
        this.rightSpeedIndicator = rightSpeedIndicator;
        return this;
    }

    @Override
    public int getSeekBarMaxValue()
    {
        return seekBarMaxValue;
    }

    public PlayableProgressImpl setSeekBarMaxValue(int seekBarMaxValue)
    {
        this.seekBarMaxValue = seekBarMaxValue;
        return this;
    }

    @Override
    public float getSeekBufferEndPercentage()
    {
        return seekBufferEndPercentage;
    }

    public PlayableProgressImpl setSeekBufferEndPercentage(float seekBufferEndPercentage)
    {
        this.seekBufferEndPercentage = seekBufferEndPercentage;
        return this;
    }

    @Override
    public float getSeekBufferStartPercentage()
    {
        return seekBufferStartPercentage;
    }

    public PlayableProgressImpl setSeekBufferStartPercentage(float seekBufferStartPercentage)
    {
        this.seekBufferStartPercentage = seekBufferStartPercentage;
        return this;
    }

    @Override
    public AccessibleString getStartTimeValue()
    {
        return startTime;
    }

    public PlayableProgressImpl setStartTimeValue(AccessibleString startTimeValue)
    {
        this.startTime = startTimeValue;
        return this;
    }
}
