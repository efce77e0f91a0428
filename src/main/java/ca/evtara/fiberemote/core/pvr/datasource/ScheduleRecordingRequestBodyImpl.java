/*
 * Mutable value class implementing ScheduleRecordingRequestBody, filled through setters or through
 * the nested Builder. The Builder's build returns its one shared instance after the no-op
 * applyDefaults. Equality and hashing cover all six properties through the getters, so two bodies
 * match only when every property matches, with two null strings or two null start times counted as
 * equal. Fields are package-private, so code in this package can also assign them directly and
 * bypass the setters.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleRecordingRequestBodyImpl implements ScheduleRecordingRequestBody {
    String channelId;
    int channelNumber;
    String programId;
    KompatInstant startTime;
    int endPadding;
    String keepUntil;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check: a different ScheduleRecordingRequestBody implementation is never
        // equal, even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleRecordingRequestBody that = (ScheduleRecordingRequestBody) o;

        // Each nullable property compares with equals when present, and otherwise requires the
        // other side to be null as well.
        if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null)
            return false;
        if (getChannelNumber() != that.getChannelNumber()) return false;
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null)
            return false;
        if (getStartTime() != null ? !getStartTime().equals(that.getStartTime()) : that.getStartTime() != null)
            return false;
        if (getEndPadding() != that.getEndPadding()) return false;
        if (getKeepUntil() != null ? !getKeepUntil().equals(that.getKeepUntil()) : that.getKeepUntil() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in field order, with nulls contributing 0 and int overflow
        // wrapping silently. For example, channelNumber 5 with every other field null or 0 gives
        // 5, then 155, 4805, 148955 and finally 4617605.
        int result = getChannelId() != null ? getChannelId().hashCode() : 0;
        result = 31 * result + getChannelNumber();
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
        result = 31 * result + getEndPadding();
        result = 31 * result + (getKeepUntil() != null ? getKeepUntil().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null property prints as the text null.
        return "ScheduleRecordingRequestBody" +
                "{channelId=" + channelId +
                ", channelNumber=" + channelNumber +
                ", programId=" + programId +
                ", startTime=" + startTime +
                ", endPadding=" + endPadding +
                ", keepUntil=" + keepUntil +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged, so build adds no defaults, and int fields left unset stay 0.
     */
    public ScheduleRecordingRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public int getEndPadding() {
        return endPadding;
    }

    @Override
    public String getKeepUntil() {
        return keepUntil;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public KompatInstant getStartTime() {
        return startTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setStartTime(KompatInstant startTime) {
        this.startTime = startTime;
    }

    public static class Builder {
        /**
         * There is one instance per builder: build returns it every time, so setter calls made
         * after build also change objects already returned.
         */
        private final ScheduleRecordingRequestBodyImpl instance = new ScheduleRecordingRequestBodyImpl();

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder channelNumber(int channelNumber) {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder programId(String programId) {
            instance.setProgramId(programId);
            return this;
        }

        public Builder startTime(KompatInstant startTime) {
            instance.setStartTime(startTime);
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

        public ScheduleRecordingRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

}
