/*
 * Mutable value holder behind the series-update body. Its fields are set through setters, either
 * by the mapper while parsing JSON or by the fluent Builder, which wraps one instance and returns
 * it from build after applyDefaults. equals and hashCode read all nine fields through the
 * accessors in the same order, treating two nulls as equal, so two bodies match only when every
 * field matches.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

public class UpdateRecordingSeriesRequestBodyImpl implements UpdateRecordingSeriesRequestBody {

    /**
     * Fields are package-private, so classes in this package can write them directly without the
     * setters.
     */
    String channelId;
    String programId;
    String seriesId;
    /**
     * The mapper reads and writes this value under the JSON key endPadding, not
     * endPaddingInSeconds.
     */
    int endPaddingInSeconds;
    int channelNumber;
    KeepUntil keepUntil;
    KeepAtMost keepAtMost;
    String showTypeChoice;
    String startTimeChoice;

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null.
        return "UpdateRecordingSeriesRequestBody{" +
                "channelId=" + channelId + ", " +
                "programId=" + programId + ", " +
                "seriesId=" + seriesId + ", " +
                "endPaddingInSeconds=" + endPaddingInSeconds + ", " +
                "channelNumber=" + channelNumber + ", " +
                "keepUntil=" + keepUntil + ", " +
                "keepAtMost=" + keepAtMost + ", " +
                "showTypeChoice=" + showTypeChoice + ", " +
                "startTimeChoice=" + startTimeChoice +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The comparison uses getClass, not instanceof, so a subclass instance never equals a
        // plain instance, even with matching fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The cast is to the interface, and the getClass check above has already made sure both
        // objects are the same concrete class.
        final UpdateRecordingSeriesRequestBody that = (UpdateRecordingSeriesRequestBody) o;

        // Each reference field counts as equal when both sides are null or equals holds; a null on
        // only one side makes the bodies unequal.
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) {
            return false;
        }
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) {
            return false;
        }
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) {
            return false;
        }
        // The int fields are compared by value.
        if (endPaddingInSeconds() != that.endPaddingInSeconds()) {
            return false;
        }
        if (channelNumber() != that.channelNumber()) {
            return false;
        }
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) {
            return false;
        }
        if (keepAtMost() != null ? !keepAtMost().equals(that.keepAtMost()) : that.keepAtMost() != null) {
            return false;
        }
        if (showTypeChoice() != null ? !showTypeChoice().equals(that.showTypeChoice()) : that.showTypeChoice() != null) {
            return false;
        }
        if (startTimeChoice() != null ? !startTimeChoice().equals(that.startTimeChoice()) : that.startTimeChoice() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The fields are folded with a multiplier of 31 in the same order as equals, and a null
        // adds 0. For example, with only channelNumber set to 5 and everything else null or 0,
        // four more folds follow it, giving 5 × 31^4 = 4617605. Int overflow simply wraps.
        int result = 0;

        result = 31 * result + ((channelId() != null) ? channelId().hashCode() : 0);
        result = 31 * result + ((programId() != null) ? programId().hashCode() : 0);
        result = 31 * result + ((seriesId() != null) ? seriesId().hashCode() : 0);
        result = 31 * result + endPaddingInSeconds();
        result = 31 * result + channelNumber();
        result = 31 * result + ((keepUntil() != null) ? keepUntil().hashCode() : 0);
        result = 31 * result + ((keepAtMost() != null) ? keepAtMost().hashCode() : 0);
        result = 31 * result + ((showTypeChoice() != null) ? showTypeChoice().hashCode() : 0);
        result = 31 * result + ((startTimeChoice() != null) ? startTimeChoice().hashCode() : 0);

        return result;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String channelId() {
        return this.channelId;
    }

    @Override
    public String programId() {
        return this.programId;
    }

    @Override
    public String seriesId() {
        return this.seriesId;
    }

    @Override
    public int endPaddingInSeconds() {
        return this.endPaddingInSeconds;
    }

    @Override
    public int channelNumber() {
        return this.channelNumber;
    }

    @Override
    public KeepUntil keepUntil() {
        return this.keepUntil;
    }

    @Override
    public KeepAtMost keepAtMost() {
        return this.keepAtMost;
    }

    @Override
    public String showTypeChoice() {
        return this.showTypeChoice;
    }

    @Override
    public String startTimeChoice() {
        return this.startTimeChoice;
    }

    /**
     * Sets no field and returns this unchanged; both build and the mapper's toObject route through
     * it.
     */
    public UpdateRecordingSeriesRequestBodyImpl applyDefaults() {
        return this;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setEndPaddingInSeconds(int endPaddingInSeconds) {
        this.endPaddingInSeconds = endPaddingInSeconds;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setKeepAtMost(KeepAtMost keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setShowTypeChoice(String showTypeChoice) {
        this.showTypeChoice = showTypeChoice;
    }

    public void setStartTimeChoice(String startTimeChoice) {
        this.startTimeChoice = startTimeChoice;
    }

    /**
     * Every setter call changes the single instance created with the builder. Calling build twice
     * returns the same object, and setter calls made after build still change the object already
     * returned.
     */
    public static class Builder {
        private final UpdateRecordingSeriesRequestBodyImpl instance = new UpdateRecordingSeriesRequestBodyImpl();

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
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

        public Builder endPaddingInSeconds(int endPaddingInSeconds) {
            instance.setEndPaddingInSeconds(endPaddingInSeconds);
            return this;
        }

        public Builder channelNumber(int channelNumber) {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder keepUntil(KeepUntil keepUntil) {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder keepAtMost(KeepAtMost keepAtMost) {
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

        /**
         * Returns the builder's own instance after applyDefaults, not a copy.
         */
        public UpdateRecordingSeriesRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
