/*
 * Mutable value object for one scheduled-recording timer, holding thirteen fields that start as
 * null and are filled through setters, which the timer mapper calls one per JSON key. The
 * interface accessors just return those fields. equals and hashCode cover the same thirteen fields
 * through the accessors and treat two nulls as equal. Because of that, a timer built from the same
 * JSON compares equal and hashes alike. applyDefaults changes nothing, and toString prints the raw
 * fields.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class PvrScheduledRecordingTimerV4DthImpl implements PvrScheduledRecordingTimerV4Dth {
    /**
     * The fields are package-private and have no initialisers, so each stays null until its setter
     * runs, and any accessor may return null.
     */
    String timerId;
    String programId;
    String seriesId;
    String channelId;
    KompatInstant startTime;
    Integer priority;
    FrequencyChoice frequency;
    Integer keepAtMost;
    String title;
    Integer startPadding;
    Integer endPadding;
    KeepUntil keepUntil;
    Integer durationInMin;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The exact-class check means a different implementation of the timer interface is never
        // equal, even with identical values, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        // The cast cannot fail here, because the class check above has already passed.
        PvrScheduledRecordingTimerV4Dth that = (PvrScheduledRecordingTimerV4Dth) o;

        // Each field follows the same null-safe pattern: two nulls match, while a null on one side
        // only means not equal.
        if (timerId() != null ? !timerId().equals(that.timerId()) : that.timerId() != null)
            return false;
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null)
            return false;
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null)
            return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null)
            return false;
        if (startTime() != null ? !startTime().equals(that.startTime()) : that.startTime() != null)
            return false;
        if (priority() != null ? !priority().equals(that.priority()) : that.priority() != null)
            return false;
        if (frequency() != null ? !frequency().equals(that.frequency()) : that.frequency() != null)
            return false;
        if (keepAtMost() != null ? !keepAtMost().equals(that.keepAtMost()) : that.keepAtMost() != null)
            return false;
        if (title() != null ? !title().equals(that.title()) : that.title() != null)
            return false;
        if (startPadding() != null ? !startPadding().equals(that.startPadding()) : that.startPadding() != null)
            return false;
        if (endPadding() != null ? !endPadding().equals(that.endPadding()) : that.endPadding() != null)
            return false;
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null)
            return false;
        // The last field's comparison is returned directly, so reaching it means the other twelve
        // fields already matched.
        return durationInMin() != null ? durationInMin().equals(that.durationInMin()) : that.durationInMin() == null;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with null adding 0. If every
        // field is null the result is 0, and if only timerId is set with hash h, the result is h
        // times 31 to the twelfth power, wrapping on int overflow.
        int result = timerId() != null ? timerId().hashCode() : 0;
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (seriesId() != null ? seriesId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (priority() != null ? priority().hashCode() : 0);
        result = 31 * result + (frequency() != null ? frequency().hashCode() : 0);
        result = 31 * result + (keepAtMost() != null ? keepAtMost().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (startPadding() != null ? startPadding().hashCode() : 0);
        result = 31 * result + (endPadding() != null ? endPadding().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (durationInMin() != null ? durationInMin().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // This reads the fields directly rather than through the accessors, and labels the output
        // with the interface name.
        return "PvrScheduledRecordingTimerV4Dth{" +
                "timerId=" + timerId +
                ", programId=" + programId +
                ", seriesId=" + seriesId +
                ", channelId=" + channelId +
                ", startTime=" + startTime +
                ", priority=" + priority +
                ", frequency=" + frequency +
                ", keepAtMost=" + keepAtMost +
                ", title=" + title +
                ", startPadding=" + startPadding +
                ", endPadding=" + endPadding +
                ", keepUntil=" + keepUntil +
                ", durationInMin=" + durationInMin +
                '}';

    }

    /**
     * No defaults are applied, so the mapper gets back the very instance it filled.
     */
    public PvrScheduledRecordingTimerV4DthImpl applyDefaults() {
        return this;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public Integer durationInMin() {
        return durationInMin;
    }

    @Override
    public Integer endPadding() {
        return endPadding;
    }

    @Override
    public FrequencyChoice frequency() {
        return frequency;
    }

    @Override
    public Integer keepAtMost() {
        return keepAtMost;
    }

    @Override
    public KeepUntil keepUntil() {
        return keepUntil;
    }

    @Override
    public Integer priority() {
        return priority;
    }

    @Override
    public String programId() {
        return programId;
    }

    @Override
    public String seriesId() {
        return seriesId;
    }

    /**
     * The setters do no validation, and each one changes the hashCode, so an instance already
     * placed in a hash-based collection should not be mutated.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDurationInMin(Integer durationInMin) {
        this.durationInMin = durationInMin;
    }

    public void setEndPadding(Integer endPadding) {
        this.endPadding = endPadding;
    }

    public void setFrequency(FrequencyChoice frequency) {
        this.frequency = frequency;
    }

    public void setKeepAtMost(Integer keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setStartPadding(Integer startPadding) {
        this.startPadding = startPadding;
    }

    public void setStartTime(KompatInstant startTime) {
        this.startTime = startTime;
    }

    public void setTimerId(String timerId) {
        this.timerId = timerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Integer startPadding() {
        return startPadding;
    }

    @Override
    public KompatInstant startTime() {
        return startTime;
    }

    @Override
    public String timerId() {
        return timerId;
    }

    @Override
    public String title() {
        return title;
    }
}
