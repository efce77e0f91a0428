/*
 * Mutable holder for a recorded-recording update body, filled through the nested Builder or
 * through the setters that UpdateRecordedRecordingRequestBodyMapper calls when parsing. equals and
 * hashCode cover the same six fields in the same order. Unlike the other request bodies here,
 * there is no static builder() factory, so callers construct the Builder with new.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class UpdateRecordedRecordingRequestBodyImpl implements UpdateRecordedRecordingRequestBody {

    String channelId;
    String programId;
    /**
     * Primitive, so it reads as 0 when never set and cannot be absent.
     */
    int channelNumber;
    KompatInstant startTime;
    KeepUntil keepUntil;
    /**
     * Boxed so that an absent padding stays null. In equals, null is distinct from 0, and the
     * mapper leaves the key out of the JSON when the value is null.
     */
    Integer endPadding;

    /**
     * Returns this unchanged. It is called by build() and by the mapper after parsing.
     */
    public UpdateRecordedRecordingRequestBodyImpl applyDefaults() {
        return this;
    }

    /**
     * Requires the same runtime class. Nullable fields count as equal when both are null.
     * endPadding compares Integer values with equals, so 0 and null differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        UpdateRecordedRecordingRequestBody that = (UpdateRecordedRecordingRequestBody) o;

        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) { return false; }
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) { return false; }
        if (channelNumber() != that.channelNumber()) { return false; }
        if (startTime() != null ? !startTime().equals(that.startTime()) : that.startTime() != null) { return false; }
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) { return false; }
        if (endPadding() != null ? !endPadding().equals(that.endPadding()) : that.endPadding() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the fields that equals compares. Example: channelNumber 5
        // with all other fields null gives 0, 0, 5, 155, 4805 and finally 148955.
        int result = channelId() != null ? channelId().hashCode() : 0;
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + channelNumber();
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (endPadding() != null ? endPadding().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, and keepUntil appears through its toString rather than
        // getKey.
        return "UpdateRecordedRecordingRequestBody{" +
                "channelId=" + channelId +
                ", programId=" + programId +
                ", channelNumber=" + channelNumber +
                ", startTime=" + startTime +
                ", keepUntil=" + keepUntil +
                ", endPadding=" + endPadding +
                '}';
    }

    /**
     * Writes straight into one instance, with a method for each of the six fields.
     */
    public static class Builder {

        private final UpdateRecordedRecordingRequestBodyImpl instance;

        public Builder() {
            instance = new UpdateRecordedRecordingRequestBodyImpl();
        }

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder programId(String programId) {
            instance.setProgramId(programId);
            return this;
        }

        public Builder channelNumber(int channelNumber) {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder startTime(KompatInstant startTime) {
            instance.setStartTime(startTime);
            return this;
        }

        public Builder keepUntil(KeepUntil keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder endPadding(Integer endPadding) {
            instance.setEndPadding(endPadding);
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy, so later Builder calls still change the
         * returned object.
         */
        public UpdateRecordedRecordingRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public String programId() {
        return programId;
    }

    @Override
    public int channelNumber() {
        return channelNumber;
    }

    @Override
    public KompatInstant startTime() {
        return startTime;
    }

    @Override
    public KeepUntil keepUntil() {
        return keepUntil;
    }

    @Override
    public Integer endPadding() {
        return endPadding;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setStartTime(KompatInstant startTime) {
        this.startTime = startTime;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    /**
     * Accepts null, which clears the padding.
     */
    public void setEndPadding(Integer endPadding) {
        this.endPadding = endPadding;
    }
}
