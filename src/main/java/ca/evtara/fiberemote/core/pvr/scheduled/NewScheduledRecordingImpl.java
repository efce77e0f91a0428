/*
 * Holds the settings of a recording about to be scheduled as a mutable bean, with package-private
 * fields behind the NewScheduledRecording getters and a public setter for most of them. A Builder
 * fills a single instance through those setters, and build hands back that same instance through
 * applyDefaults, which returns it unchanged. equals and hashCode compare every field through the
 * getters, so two requests with the same values are equal and hash alike. toString prints the
 * fields directly. Fields the caller never sets stay null, 0 or false.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.epg.SupplierId;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class NewScheduledRecordingImpl implements NewScheduledRecording
{
    /**
     * Being package-private, these fields can be written directly by code in this package, which
     * bypasses the setters and the Builder.
     */
    KompatInstant startDate;
    PvrChannelId pvrChannelId;
    SupplierId channelRootId;
    int channelNumber;
    String programId;
    /**
     * Neither a setter nor a Builder method writes this field, so it stays 0 unless package code
     * assigns it directly.
     */
    int startPaddingDurationInMinutes;
    int endPaddingDurationInMinutes;
    KeepUntil keepUntil;
    int duration;
    boolean isSeries;
    KeepAtMost keepAtMost;
    FirstRunRerunChoice firstRunRerunChoice;
    StartTimeChoice startTimeChoice;
    String existingRecordingId;
    String seriesId;
    FrequencyChoice frequencyChoice;

    /**
     * Requires the exact same runtime class, so a subclass or another NewScheduledRecording
     * implementation never equals this one, even with identical values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // After the class check this cast cannot fail. Each object field below counts as equal
        // when both sides are null, and otherwise uses that field's own equals.
        NewScheduledRecording that = (NewScheduledRecording) o;
        if (getStartDate() != null ? !getStartDate().equals(that.getStartDate()) : that.getStartDate() != null) {
            return false;
        }
        if (getPvrChannelId() != null ? !getPvrChannelId().equals(that.getPvrChannelId()) : that.getPvrChannelId() != null) {
            return false;
        }
        if (getChannelRootId() != null ? !getChannelRootId().equals(that.getChannelRootId()) : that.getChannelRootId() != null) {
            return false;
        }
        if (getChannelNumber() != that.getChannelNumber()) {
            return false;
        }
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null) {
            return false;
        }
        if (getStartPaddingDurationInMinutes() != that.getStartPaddingDurationInMinutes()) {
            return false;
        }
        if (getEndPaddingDurationInMinutes() != that.getEndPaddingDurationInMinutes()) {
            return false;
        }
        // Enum fields such as keepUntil and keepAtMost compare by identity through equals.
        if (getKeepUntil() != null ? !getKeepUntil().equals(that.getKeepUntil()) : that.getKeepUntil() != null) {
            return false;
        }
        if (getDuration() != that.getDuration()) {
            return false;
        }
        if (isSeries() != that.isSeries()) {
            return false;
        }
        if (getKeepAtMost() != null ? !getKeepAtMost().equals(that.getKeepAtMost()) : that.getKeepAtMost() != null) {
            return false;
        }
        if (getFirstRunRerunChoice() != null ? !getFirstRunRerunChoice().equals(that.getFirstRunRerunChoice()) : that.getFirstRunRerunChoice() != null) {
            return false;
        }
        if (getStartTimeChoice() != null ? !getStartTimeChoice().equals(that.getStartTimeChoice()) : that.getStartTimeChoice() != null) {
            return false;
        }
        if (getExistingRecordingId() != null ? !getExistingRecordingId().equals(that.getExistingRecordingId()) : that.getExistingRecordingId() != null) {
            return false;
        }
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null) {
            return false;
        }
        if (getFrequencyChoice() != null ? !getFrequencyChoice().equals(that.getFrequencyChoice()) : that.getFrequencyChoice() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. Each step multiplies by 31
        // and adds the field's hash, using 0 for null and 1 or 0 for isSeries; int overflow simply
        // wraps around.
        int result = (getStartDate() != null ? getStartDate().hashCode() : 0);
        result = 31 * result + (getPvrChannelId() != null ? getPvrChannelId().hashCode() : 0);
        result = 31 * result + (getChannelRootId() != null ? getChannelRootId().hashCode() : 0);
        result = 31 * result + getChannelNumber();
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        result = 31 * result + getStartPaddingDurationInMinutes();
        result = 31 * result + getEndPaddingDurationInMinutes();
        result = 31 * result + (getKeepUntil() != null ? getKeepUntil().hashCode() : 0);
        result = 31 * result + getDuration();
        result = 31 * result + (isSeries() ? 1 : 0);
        result = 31 * result + (getKeepAtMost() != null ? getKeepAtMost().hashCode() : 0);
        result = 31 * result + (getFirstRunRerunChoice() != null ? getFirstRunRerunChoice().hashCode() : 0);
        result = 31 * result + (getStartTimeChoice() != null ? getStartTimeChoice().hashCode() : 0);
        result = 31 * result + (getExistingRecordingId() != null ? getExistingRecordingId().hashCode() : 0);
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getFrequencyChoice() != null ? getFrequencyChoice().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters and labels the output with the
        // interface name. Null fields print as null.
        return "NewScheduledRecording{" +
                "startDate=" + startDate +
                ", pvrChannelId=" + pvrChannelId +
                ", channelRootId=" + channelRootId +
                ", channelNumber=" + channelNumber +
                ", programId=" + programId +
                ", startPaddingDurationInMinutes=" + startPaddingDurationInMinutes +
                ", endPaddingDurationInMinutes=" + endPaddingDurationInMinutes +
                ", keepUntil=" + keepUntil +
                ", duration=" + duration +
                ", isSeries=" + isSeries +
                ", keepAtMost=" + keepAtMost +
                ", firstRunRerunChoice=" + firstRunRerunChoice +
                ", startTimeChoice=" + startTimeChoice +
                ", existingRecordingId=" + existingRecordingId +
                ", seriesId=" + seriesId +
                ", frequencyChoice=" + frequencyChoice +
                '}';
    }

    /**
     * Each call starts a fresh instance with every field at its default.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Returns this same object without changing any field, so build yields exactly the instance
     * the Builder has been filling.
     */
    public NewScheduledRecordingImpl applyDefaults()
    {
        return this;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public SupplierId getChannelRootId() {
        return channelRootId;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getEndPaddingDurationInMinutes() {
        return endPaddingDurationInMinutes;
    }

    @Override
    public String getExistingRecordingId() {
        return existingRecordingId;
    }

    @Override
    public FirstRunRerunChoice getFirstRunRerunChoice() {
        return firstRunRerunChoice;
    }

    @Override
    public FrequencyChoice getFrequencyChoice() {
        return frequencyChoice;
    }

    @Override
    public KeepAtMost getKeepAtMost() {
        return keepAtMost;
    }

    @Override
    public KeepUntil getKeepUntil() {
        return keepUntil;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public PvrChannelId getPvrChannelId() {
        return pvrChannelId;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public KompatInstant getStartDate() {
        return startDate;
    }

    @Override
    public int getStartPaddingDurationInMinutes() {
        return startPaddingDurationInMinutes;
    }

    @Override
    public StartTimeChoice getStartTimeChoice() {
        return startTimeChoice;
    }

    @Override
    public boolean isSeries() {
        return isSeries;
    }

    /**
     * The setters assign without validation, so null, zero or negative values are stored as given.
     */
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setChannelRootId(SupplierId channelRootId) {
        this.channelRootId = channelRootId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndPaddingDurationInMinutes(int endPaddingDurationInMinutes) {
        this.endPaddingDurationInMinutes = endPaddingDurationInMinutes;
    }

    public void setExistingRecordingId(String existingRecordingId) {
        this.existingRecordingId = existingRecordingId;
    }

    public void setFirstRunRerunChoice(FirstRunRerunChoice firstRunRerunChoice) {
        this.firstRunRerunChoice = firstRunRerunChoice;
    }

    public void setFrequencyChoice(FrequencyChoice frequencyChoice) {
        this.frequencyChoice = frequencyChoice;
    }

    /**
     * The Builder's isSeries method goes through this setter.
     */
    public void setIsSeries(boolean isSeries) {
        this.isSeries = isSeries;
    }

    public void setKeepAtMost(KeepAtMost keepAtMost) {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setPvrChannelId(PvrChannelId pvrChannelId) {
        this.pvrChannelId = pvrChannelId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate;
    }

    public void setStartTimeChoice(StartTimeChoice startTimeChoice) {
        this.startTimeChoice = startTimeChoice;
    }

    /**
     * Each method sets one field and returns the Builder for chaining. A second call to the same
     * method overwrites the earlier value.
     */
    public static class Builder
    {
        /**
         * Created once per Builder and shared with what build returns. Calling a Builder method
         * after build therefore changes the object already returned, and calling build twice gives
         * the same object.
         */
        private final NewScheduledRecordingImpl instance = new NewScheduledRecordingImpl();

        public Builder startDate(KompatInstant startDate)
        {
            instance.setStartDate(startDate);
            return this;
        }

        public Builder pvrChannelId(PvrChannelId pvrChannelId)
        {
            instance.setPvrChannelId(pvrChannelId);
            return this;
        }

        public Builder channelRootId(SupplierId channelRootId)
        {
            instance.setChannelRootId(channelRootId);
            return this;
        }

        public Builder channelNumber(int channelNumber)
        {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder programId(String programId)
        {
            instance.setProgramId(programId);
            return this;
        }

        public Builder endPaddingDurationInMinutes(int endPaddingDurationInMinutes)
        {
            instance.setEndPaddingDurationInMinutes(endPaddingDurationInMinutes);
            return this;
        }

        public Builder keepUntil(KeepUntil keepUntil)
        {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder duration(int duration)
        {
            instance.setDuration(duration);
            return this;
        }

        public Builder isSeries(boolean isSeries)
        {
            instance.setIsSeries(isSeries);
            return this;
        }

        public Builder keepAtMost(KeepAtMost keepAtMost)
        {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder firstRunRerunChoice(FirstRunRerunChoice firstRunRerunChoice)
        {
            instance.setFirstRunRerunChoice(firstRunRerunChoice);
            return this;
        }

        public Builder startTimeChoice(StartTimeChoice startTimeChoice)
        {
            instance.setStartTimeChoice(startTimeChoice);
            return this;
        }

        public Builder existingRecordingId(String existingRecordingId)
        {
            instance.setExistingRecordingId(existingRecordingId);
            return this;
        }

        public Builder seriesId(String seriesId)
        {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder frequencyChoice(FrequencyChoice frequencyChoice)
        {
            instance.setFrequencyChoice(frequencyChoice);
            return this;
        }

        /**
         * Neither copies nor validates, so fields never set keep null, 0 or false. A keepUntil
         * that disagrees with keepAtMost is kept as given.
         */
        public NewScheduledRecordingImpl build()
        {
            return instance.applyDefaults();
        }

    }


}
