/*
 * Mutable value class implementing the package-private ScheduleRecordingSeriesRequestBody, with
 * ten properties set through setters or through the nested Builder. The Builder writes into one
 * instance, and build returns it after applyDefaults, which changes nothing, so unset strings and
 * the start instant stay null and unset ints stay 0. equals and hashCode read every property
 * through the getters in the same order, which keeps them consistent: equal bodies produce the
 * same hash. Fields are package-private, so code in this package can bypass the setters.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleRecordingSeriesRequestBodyImpl implements ScheduleRecordingSeriesRequestBody {
    /**
     * equals, hashCode and toString visit the fields in this order, so adding a property means
     * updating all three as well as the getter, setter and builder method.
     */
    String channelId;
    int channelNumber;
    String programId;
    String seriesId;
    KompatInstant originalStartTime;
    int endPadding;
    String keepUntil;
    int keepAtMost;
    String showTypeChoice;
    String startTimeChoice;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match: another implementation of the interface with the same values is never
        // equal, and a subclass instance is never equal to a base instance.
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleRecordingSeriesRequestBody that = (ScheduleRecordingSeriesRequestBody) o;

        // Nullable properties compare with equals when present and require null on the other side
        // otherwise, while the three int properties compare with ==.
        if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null)
            return false;
        if (getChannelNumber() != that.getChannelNumber()) return false;
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null)
            return false;
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null)
            return false;
        // The start instant matches only when the two KompatInstant values are equal under that
        // type's equals, or when both are null.
        if (getOriginalStartTime() != null ? !getOriginalStartTime().equals(that.getOriginalStartTime()) : that.getOriginalStartTime() != null)
            return false;
        if (getEndPadding() != that.getEndPadding()) return false;
        if (getKeepUntil() != null ? !getKeepUntil().equals(that.getKeepUntil()) : that.getKeepUntil() != null)
            return false;
        if (getKeepAtMost() != that.getKeepAtMost()) return false;
        if (getShowTypeChoice() != null ? !getShowTypeChoice().equals(that.getShowTypeChoice()) : that.getShowTypeChoice() != null)
            return false;
        if (getStartTimeChoice() != null ? !getStartTimeChoice().equals(that.getStartTimeChoice()) : that.getStartTimeChoice() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the ten properties in order, with null contributing 0
        // and int overflow wrapping. For instance, keepAtMost 3 with every other field null or 0
        // stays 0 up to keepUntil, then becomes 3, then 93 after showTypeChoice and 2883 after
        // startTimeChoice.
        int result = getChannelId() != null ? getChannelId().hashCode() : 0;
        result = 31 * result + getChannelNumber();
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getOriginalStartTime() != null ? getOriginalStartTime().hashCode() : 0);
        result = 31 * result + getEndPadding();
        result = 31 * result + (getKeepUntil() != null ? getKeepUntil().hashCode() : 0);
        result = 31 * result + getKeepAtMost();
        result = 31 * result + (getShowTypeChoice() != null ? getShowTypeChoice().hashCode() : 0);
        result = 31 * result + (getStartTimeChoice() != null ? getStartTimeChoice().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so null properties appear as
        // the text null.
        return "ScheduleRecordingSeriesRequestBody" +
                "{channelId=" + channelId +
                ", channelNumber=" + channelNumber +
                ", programId=" + programId +
                ", seriesId=" + seriesId +
                ", originalStartTime=" + originalStartTime +
                ", endPadding=" + endPadding +
                ", keepUntil=" + keepUntil +
                ", keepAtMost=" + keepAtMost +
                ", showTypeChoice=" + showTypeChoice +
                ", startTimeChoice=" + startTimeChoice +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public ScheduleRecordingSeriesRequestBodyImpl applyDefaults() {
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
    public int getKeepAtMost() {
        return keepAtMost;
    }

    @Override
    public String getKeepUntil() {
        return keepUntil;
    }

    @Override
    public KompatInstant getOriginalStartTime() {
        return originalStartTime;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public String getShowTypeChoice() {
        return showTypeChoice;
    }

    @Override
    public String getStartTimeChoice() {
        return startTimeChoice;
    }

    /**
     * The setters perform no checks, so any value, including null or a negative count, is stored
     * as given.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    /**
     * keepAtMost is a plain int, so 0 is both the unset default and a storable value, and the two
     * cannot be told apart.
     */
    public void setKeepAtMost(int keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(String keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setOriginalStartTime(KompatInstant originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setShowTypeChoice(String showTypeChoice) {
        this.showTypeChoice = showTypeChoice;
    }

    public void setStartTimeChoice(String startTimeChoice) {
        this.startTimeChoice = startTimeChoice;
    }

    public static class Builder {
        /**
         * Created once per Builder: repeated build calls return the same object, and any setter
         * call after build also changes what earlier callers received.
         */
        private final ScheduleRecordingSeriesRequestBodyImpl instance = new ScheduleRecordingSeriesRequestBodyImpl();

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

        public Builder seriesId(String seriesId) {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder originalStartTime(KompatInstant originalStartTime) {
            instance.setOriginalStartTime(originalStartTime);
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

        public Builder keepAtMost(int keepAtMost) {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder showTypeChoice(String showTypeChoice) {
            instance.setShowTypeChoice(showTypeChoice);
            return this;
        }

        public Builder startTimeChoice(String startTimeChoice) {
            instance.setStartTimeChoice(startTimeChoice);
            return this;
        }

        public ScheduleRecordingSeriesRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }

}
