/*
 * Mutable holder for a timer request's nine fields, filled either through the nested Builder or
 * directly through the setters, as ScheduleTimerRequestBodyMapper does when it reads JSON.
 * Accessors return the fields as stored. equals and hashCode walk the same nine values in the same
 * order, so they stay consistent. applyDefaults leaves the object unchanged and is the last step
 * of build().
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleTimerRequestBodyImpl implements ScheduleTimerRequestBody {

    /**
     * The fields are package-private, so code in this package can read or write them without the
     * setters. The int fields start at 0 when never set.
     */
    String timerId;
    String channelId;
    KompatInstant startTime;
    String frequency;
    int keepAtMost;
    int startPadding;
    int endPadding;
    String keepUntil;
    int priority;

    /**
     * Returns this unchanged. Both build() and the mapper call it, so any default logic added here
     * reaches both paths.
     */
    public ScheduleTimerRequestBodyImpl applyDefaults() {
        return this;
    }

    /**
     * Equality requires the exact same runtime class, so a subclass instance never equals a base
     * instance even with identical values. Strings and the instant compare by equals, and two
     * nulls count as equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        ScheduleTimerRequestBody that = (ScheduleTimerRequestBody) o;

        if (timerId() != null ? !timerId().equals(that.timerId()) : that.timerId() != null) { return false; }
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) { return false; }
        if (startTime() != null ? !startTime().equals(that.startTime()) : that.startTime() != null) { return false; }
        if (frequency() != null ? !frequency().equals(that.frequency()) : that.frequency() != null) { return false; }
        if (keepAtMost() != that.keepAtMost()) { return false; }
        if (startPadding() != that.startPadding()) { return false; }
        if (endPadding() != that.endPadding()) { return false; }
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) { return false; }
        if (priority() != that.priority()) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the same fields that equals compares. Example: with
        // keepAtMost set to 1 and every other field null or 0, the running value is 1 after
        // keepAtMost, then 31, 961 and 29791, and finally 923521 after priority.
        int result = timerId() != null ? timerId().hashCode() : 0;
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (frequency() != null ? frequency().hashCode() : 0);
        result = 31 * result + keepAtMost();
        result = 31 * result + startPadding();
        result = 31 * result + endPadding();
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + priority();
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors, so an overriding accessor
        // would not change this output.
        return "ScheduleTimerRequestBody{" +
                "timerId=" + timerId +
                ", channelId=" + channelId +
                ", startTime=" + startTime +
                ", frequency=" + frequency +
                ", keepAtMost=" + keepAtMost +
                ", startPadding=" + startPadding +
                ", endPadding=" + endPadding +
                ", keepUntil=" + keepUntil +
                ", priority=" + priority +
                '}';
    }

    /**
     * Each call makes a fresh Builder that wraps a new instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The Builder writes straight into one instance. It has methods for eight fields but none for
     * priority, which stays 0 unless setPriority is called on the built object.
     */
    public static class Builder {

        private final ScheduleTimerRequestBodyImpl instance;

        public Builder() {
            instance = new ScheduleTimerRequestBodyImpl();
        }

        public Builder timerId(String timerId) {
            instance.setTimerId(timerId);
            return this;
        }

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder startTime(KompatInstant startTime) {
            instance.setStartTime(startTime);
            return this;
        }

        public Builder frequency(String frequency) {
            instance.setFrequency(frequency);
            return this;
        }

        public Builder keepAtMost(int keepAtMost) {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder startPadding(int startPadding) {
            instance.setStartPadding(startPadding);
            return this;
        }

        public Builder endPadding(int endPadding) {
            instance.setEndPadding(endPadding);
            return this;
        }

        public Builder keepUntil(String keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        /**
         * Returns the Builder's own instance rather than a copy, so further Builder calls after
         * build() still change the object already returned.
         */
        public ScheduleTimerRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

    @Override
    public String timerId() {
        return timerId;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public KompatInstant startTime() {
        return startTime;
    }

    @Override
    public String frequency() {
        return frequency;
    }

    @Override
    public int keepAtMost() {
        return keepAtMost;
    }

    @Override
    public int startPadding() {
        return startPadding;
    }

    @Override
    public int endPadding() {
        return endPadding;
    }

    @Override
    public String keepUntil() {
        return keepUntil;
    }

    @Override
    public int priority() {
        return priority;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStartTime(KompatInstant startTime) {
        this.startTime = startTime;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setKeepAtMost(int keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }

    /**
     * This is the only way to change priority, because the Builder has no matching method.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
