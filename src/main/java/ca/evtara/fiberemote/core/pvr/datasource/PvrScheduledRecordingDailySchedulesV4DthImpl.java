/*
 * Holds one scheduled-recording daily schedule record as twenty mutable, nullable fields, read
 * through interface accessors and written through plain setters that do no checks. Instances come
 * from the no-arg constructor plus setters, from the copy constructor, which routes through
 * copyFrom, or from the Builder, which copies a prototype and then overrides the nPVR token, the
 * two availability bounds and the rights. equals and hashCode walk the same twenty accessors in
 * the same order, so equal objects hash alike as long as each field type keeps that rule itself,
 * and toString lists the same fields.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class PvrScheduledRecordingDailySchedulesV4DthImpl implements PvrScheduledRecordingDailySchedulesV4Dth, SCRATCHCopyable {
    /**
     * Every field has a boxed or reference type, and null is a legal value for each; equals,
     * hashCode, toString and copyFrom all accept null in any field.
     */
    String timerId;
    String dailyScheduleId;
    String programId;
    Boolean isSeries;
    Boolean conflicted;
    Boolean skipped;
    String seriesId;
    String episodeId;
    KeepUntil keepUntil;
    String title;
    SkipReason skipReason;
    KompatInstant startTime;
    Integer startPadding;
    Integer endPadding;
    Integer durationInMin;
    String npvrToken;
    KompatInstant npvrEarliestAvailabilityStartTime;
    KompatInstant npvrAvailabilityStartTime;
    KompatInstant npvrAvailabilityEndTime;
    /**
     * The only field that copyFrom duplicates through newCopy; every other field is assigned the
     * same reference the source object holds.
     */
    RightsRegulated rights;

    /**
     * Copies every field of other through copyFrom, so rights gets its own newCopy result while
     * the other fields share the source's references; a null other throws NullPointerException at
     * the first accessor call.
     */
    public PvrScheduledRecordingDailySchedulesV4DthImpl(PvrScheduledRecordingDailySchedulesV4Dth other) {
        this();

        copyFrom(other);
    }
    /**
     * Leaves every field null; callers or the mapper's toObject fill it through setters.
     */
    public PvrScheduledRecordingDailySchedulesV4DthImpl() {        
    }

    /**
     * Starts from a copy of a prototype and lets callers replace only the nPVR token, the
     * availability start and end times and the rights, each setter returning the builder for
     * chaining. The builder holds a single instance, so build returns that same object each time,
     * and setter calls made after build change an object already returned.
     */
    public static class Builder {

        private final PvrScheduledRecordingDailySchedulesV4DthImpl instance;

        /**
         * The prototype is copied at once, so later setter calls on the prototype do not affect
         * this builder's instance.
         */
        public Builder(PvrScheduledRecordingDailySchedulesV4Dth prototype) {
            instance = new PvrScheduledRecordingDailySchedulesV4DthImpl(prototype);
        }

        public Builder npvrToken(String npvrToken) {
            instance.setNpvrToken(npvrToken);
            return this;
        }
                    
        public Builder npvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
            instance.setNpvrAvailabilityStartTime(npvrAvailabilityStartTime);
            return this;
        }
                    
        public Builder npvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
            instance.setNpvrAvailabilityEndTime(npvrAvailabilityEndTime);
            return this;
        }
                    
        /**
         * Stores the given rights object as is, unlike the copy constructor's newCopy, so the
         * built object shares it with the caller.
         */
        public Builder rights(RightsRegulated rights) {
            instance.setRights(rights);
            return this;
        }
                    

        /**
         * applyDefaults returns this unchanged, so build hands back the builder's instance itself
         * with whatever values the prototype and setters left, nulls included.
         */
        public PvrScheduledRecordingDailySchedulesV4DthImpl build() {
            return instance.applyDefaults();
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals an instance of this class,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Each check below treats two nulls as equal, a null and a non-null as different, and
        // otherwise defers to the field's own equals; the first mismatch returns false.
        PvrScheduledRecordingDailySchedulesV4Dth that = (PvrScheduledRecordingDailySchedulesV4Dth) o;
        if (timerId() != null ? !timerId().equals(that.timerId()) : that.timerId() != null) {
            return false;
        }
        if (dailyScheduleId() != null ? !dailyScheduleId().equals(that.dailyScheduleId()) : that.dailyScheduleId() != null) {
            return false;
        }
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) {
            return false;
        }
        if (isSeries() != null ? !isSeries().equals(that.isSeries()) : that.isSeries() != null) {
            return false;
        }
        if (conflicted() != null ? !conflicted().equals(that.conflicted()) : that.conflicted() != null) {
            return false;
        }
        if (skipped() != null ? !skipped().equals(that.skipped()) : that.skipped() != null) {
            return false;
        }
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) {
            return false;
        }
        if (episodeId() != null ? !episodeId().equals(that.episodeId()) : that.episodeId() != null) {
            return false;
        }
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) {
            return false;
        }
        if (title() != null ? !title().equals(that.title()) : that.title() != null) {
            return false;
        }
        if (skipReason() != null ? !skipReason().equals(that.skipReason()) : that.skipReason() != null) {
            return false;
        }
        if (startTime() != null ? !startTime().equals(that.startTime()) : that.startTime() != null) {
            return false;
        }
        if (startPadding() != null ? !startPadding().equals(that.startPadding()) : that.startPadding() != null) {
            return false;
        }
        if (endPadding() != null ? !endPadding().equals(that.endPadding()) : that.endPadding() != null) {
            return false;
        }
        if (durationInMin() != null ? !durationInMin().equals(that.durationInMin()) : that.durationInMin() != null) {
            return false;
        }
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null) {
            return false;
        }
        if (npvrEarliestAvailabilityStartTime() != null ? !npvrEarliestAvailabilityStartTime().equals(that.npvrEarliestAvailabilityStartTime()) : that.npvrEarliestAvailabilityStartTime() != null) {
            return false;
        }
        if (npvrAvailabilityStartTime() != null ? !npvrAvailabilityStartTime().equals(that.npvrAvailabilityStartTime()) : that.npvrAvailabilityStartTime() != null) {
            return false;
        }
        if (npvrAvailabilityEndTime() != null ? !npvrAvailabilityEndTime().equals(that.npvrAvailabilityEndTime()) : that.npvrAvailabilityEndTime() != null) {
            return false;
        }
        if (rights() != null ? !rights().equals(that.rights()) : that.rights() != null) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same twenty accessors as equals into a 31-based polynomial starting at 0, using 0
     * for a null field and letting int overflow wrap. For example, if only timerId is set and its
     * hash is h, the first step gives h and each of the nineteen later steps multiplies by 31 and
     * adds 0, giving h times 31 to the nineteenth, wrapped to int; with all fields null the result
     * is 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (timerId() != null ? timerId().hashCode() : 0);
        result = 31 * result + (dailyScheduleId() != null ? dailyScheduleId().hashCode() : 0);
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (isSeries() != null ? isSeries().hashCode() : 0);
        result = 31 * result + (conflicted() != null ? conflicted().hashCode() : 0);
        result = 31 * result + (skipped() != null ? skipped().hashCode() : 0);
        result = 31 * result + (seriesId() != null ? seriesId().hashCode() : 0);
        result = 31 * result + (episodeId() != null ? episodeId().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (skipReason() != null ? skipReason().hashCode() : 0);
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (startPadding() != null ? startPadding().hashCode() : 0);
        result = 31 * result + (endPadding() != null ? endPadding().hashCode() : 0);
        result = 31 * result + (durationInMin() != null ? durationInMin().hashCode() : 0);
        result = 31 * result + (npvrToken() != null ? npvrToken().hashCode() : 0);
        result = 31 * result + (npvrEarliestAvailabilityStartTime() != null ? npvrEarliestAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityStartTime() != null ? npvrAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityEndTime() != null ? npvrAvailabilityEndTime().hashCode() : 0);
        result = 31 * result + (rights() != null ? rights().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through accessors and prints null for unset ones; the
     * label is the interface name, not this class name.
     */
    @Override
    public String toString() {
        return "PvrScheduledRecordingDailySchedulesV4Dth{" +
                "timerId=" + this.timerId +
                ", dailyScheduleId=" + this.dailyScheduleId +
                ", programId=" + this.programId +
                ", isSeries=" + this.isSeries +
                ", conflicted=" + this.conflicted +
                ", skipped=" + this.skipped +
                ", seriesId=" + this.seriesId +
                ", episodeId=" + this.episodeId +
                ", keepUntil=" + this.keepUntil +
                ", title=" + this.title +
                ", skipReason=" + this.skipReason +
                ", startTime=" + this.startTime +
                ", startPadding=" + this.startPadding +
                ", endPadding=" + this.endPadding +
                ", durationInMin=" + this.durationInMin +
                ", npvrToken=" + this.npvrToken +
                ", npvrEarliestAvailabilityStartTime=" + this.npvrEarliestAvailabilityStartTime +
                ", npvrAvailabilityStartTime=" + this.npvrAvailabilityStartTime +
                ", npvrAvailabilityEndTime=" + this.npvrAvailabilityEndTime +
                ", rights=" + this.rights +
                "}";
    }

    /**
     * Overwrites all twenty fields through the setters with other's values, nulls included, so
     * nothing of this object's previous state survives.
     */
    public void copyFrom(PvrScheduledRecordingDailySchedulesV4Dth other) {
        setTimerId(other.timerId());
        setDailyScheduleId(other.dailyScheduleId());
        setProgramId(other.programId());
        setIsSeries(other.isSeries());
        setConflicted(other.conflicted());
        setSkipped(other.skipped());
        setSeriesId(other.seriesId());
        setEpisodeId(other.episodeId());
        setKeepUntil(other.keepUntil());
        setTitle(other.title());
        setSkipReason(other.skipReason());
        setStartTime(other.startTime());
        setStartPadding(other.startPadding());
        setEndPadding(other.endPadding());
        setDurationInMin(other.durationInMin());
        setNpvrToken(other.npvrToken());
        setNpvrEarliestAvailabilityStartTime(other.npvrEarliestAvailabilityStartTime());
        setNpvrAvailabilityStartTime(other.npvrAvailabilityStartTime());
        setNpvrAvailabilityEndTime(other.npvrAvailabilityEndTime());
        // rights receives the object returned by newCopy instead of the source's reference; a null
        // rights stays null and newCopy is not called.
        setRights(other.rights() != null ? other.rights().newCopy(): null);
    }

    /**
     * Shorthand for new Builder(prototype); the prototype must not be null, since the builder
     * copies it immediately.
     */
    public static Builder builder(PvrScheduledRecordingDailySchedulesV4Dth prototype) {
        return new Builder(prototype);
    }

    /**
     * Sets no defaults and returns this; both build and the mapper's toObject call it, so a change
     * here affects both creation paths.
     */
    public PvrScheduledRecordingDailySchedulesV4DthImpl applyDefaults() {
        return this;
    }
    /**
     * Each accessor returns the stored field as is, with no defaulting, so any of them may return
     * null.
     */
    @Override
    public Boolean conflicted() {
        return conflicted;
    }
    @Override
    public String dailyScheduleId() {
        return dailyScheduleId;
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
    public String episodeId() {
        return episodeId;
    }
    @Override
    public Boolean isSeries() {
        return isSeries;
    }
    @Override
    public KeepUntil keepUntil() {
        return keepUntil;
    }
    @Override
    public KompatInstant npvrAvailabilityEndTime() {
        return npvrAvailabilityEndTime;
    }
    @Override
    public KompatInstant npvrAvailabilityStartTime() {
        return npvrAvailabilityStartTime;
    }
    @Override
    public KompatInstant npvrEarliestAvailabilityStartTime() {
        return npvrEarliestAvailabilityStartTime;
    }
    @Override
    public String npvrToken() {
        return npvrToken;
    }
    @Override
    public String programId() {
        return programId;
    }
    @Override
    public RightsRegulated rights() {
        return rights;
    }
    @Override
    public String seriesId() {
        return seriesId;
    }
    /**
     * Setters assign the argument without validation or copying; setRights in particular keeps the
     * caller's object.
     */
    public void setConflicted(Boolean conflicted) {
        this.conflicted = conflicted;
    }
    public void setDailyScheduleId(String dailyScheduleId) {
        this.dailyScheduleId = dailyScheduleId;
    }
    public void setDurationInMin(Integer durationInMin) {
        this.durationInMin = durationInMin;
    }
    public void setEndPadding(Integer endPadding) {
        this.endPadding = endPadding;
    }
    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }
    public void setIsSeries(Boolean isSeries) {
        this.isSeries = isSeries;
    }
    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }
    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }
    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }
    public void setNpvrEarliestAvailabilityStartTime(KompatInstant npvrEarliestAvailabilityStartTime) {
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime;
    }
    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }
    public void setProgramId(String programId) {
        this.programId = programId;
    }
    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
    public void setSkipReason(SkipReason skipReason) {
        this.skipReason = skipReason;
    }
    public void setSkipped(Boolean skipped) {
        this.skipped = skipped;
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
    public SkipReason skipReason() {
        return skipReason;
    }
    @Override
    public Boolean skipped() {
        return skipped;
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
