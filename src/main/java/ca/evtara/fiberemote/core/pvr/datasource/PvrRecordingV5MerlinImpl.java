/*
 * Holds the details of one recording and serves them through the PvrRecordingV5Merlin interface.
 * Instances are built from inside the package: the no-argument constructor leaves every field
 * null, then setters or direct field writes fill them in. validateNonnull checks the required
 * subset and throws one exception that names every missing field, so it belongs after population
 * and before the object is handed on. equals, hashCode and toString cover all 27 fields in the
 * same order. applyDefaults changes nothing and returns the same instance.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.json.type.CompanionV5ShowType;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable and unsynchronized. Every setter overwrites a field with no checks, so the object should
 * be fully built before other code reads it, compares it or uses it as a hash key.
 */
public class PvrRecordingV5MerlinImpl implements PvrRecordingV5Merlin {

    /**
     * Package-private, so code outside this package cannot create instances directly. Every
     * reference field starts null, including warnings, and stays that way until it is assigned.
     */
    PvrRecordingV5MerlinImpl() {}

    /**
     * Recording ID. Required.
     */
    @Override
    public String recordingId() {
        return recordingId;
    }

    /**
     * Program EPG ID. Required.
     */
    @Override
    public String epgProgramId() {
        return epgProgramId;
    }

    /**
     * EPG series ID, if applicable. Optional.
     */
    @Override
    public String epgSeriesId() {
        return epgSeriesId;
    }

    /**
     * TVService channel ID of the channel the content is to be recorded from. Required.
     */
    @Override
    public String tvServiceChannelId() {
        return tvServiceChannelId;
    }

    /**
     * TV service channel ID of the channel the content is to be recorded from. Required.
     */
    @Override
    public SupplierIdDto channelId() {
       // Separate from the String returned by tvServiceChannelId. validateNonnull checks the two
       // independently, so both must be set.
       return channelId;
    }

    /**
     * Unique TVService ID of the program that is to be recorded. Required.
     */
    @Override
    public SupplierIdDto programId() {
        return programId;
    }

    /**
     * validateNonnull does not check this value, so it may be null on a validated object.
     */
    @Override
    public SupplierIdDto programRootId() {
        return programRootId;
    }

    /**
     * validateNonnull does not check this value, so it may be null on a validated object.
     */
    @Override
    public SupplierIdDto seriesId() {
        return seriesId;
    }

    /**
     * validateNonnull does not check this value, so it may be null on a validated object.
     */
    @Override
    public SupplierIdDto seriesRootId() {
        return seriesRootId;
    }

    /**
     * Type of program. Optional.
     */
    @Override
    public CompanionV5ShowType showType() {
        return showType;
    }

    /**
     * Start date of actual recording. Required.
     */
    @Override
    public KompatInstant recordingStartTime() {
        return recordingStartTime;
    }

    /**
     * End date of actual recording. Required.
     */
    @Override
    public KompatInstant recordingEndTime() {
        return recordingEndTime;
    }

    /**
     * Scheduled start date. Required.
     */
    @Override
    public KompatInstant scheduledStartTime() {
        return scheduledStartTime;
    }

    /**
     * Scheduled end date. Required.
     */
    @Override
    public KompatInstant scheduledEndTime() {
        return scheduledEndTime;
    }

    /**
     * Title of the program. Optional.
     */
    @Override
    public String title() {
        return title;
    }

    /**
     * Episode title of the program. Optional.
     */
    @Override
    public String episodeTitle() {
        return episodeTitle;
    }

    /**
     * Optional: validateNonnull skips it, so null is a legal result.
     */
    @Override
    public String description() {
        return description;
    }

    /**
     * Optional: validateNonnull skips it, so null is a legal result.
     */
    @Override
    public String rating() {
        return rating;
    }

    /**
     * Duration of the post padding. Required.
     */
    @Override
    public SCRATCHDuration postPadding() {
        return postPadding;
    }

    /**
     * Required: validateNonnull reports it by name when it is null.
     */
    @Override
    public KeepUntil keepUntil() {
        return keepUntil;
    }

    /**
     * NPVR Token. Optional
     */
    @Override
    public String npvrToken() {
        return npvrToken;
    }

    /**
     * NPVR Availability Start Time. Optional
     */
    @Override
    public KompatInstant npvrAvailabilityStartTime() {
        return npvrAvailabilityStartTime;
    }

    /**
     * NPVR Availability End Time. Optional
     */
    @Override
    public KompatInstant npvrAvailabilityEndTime() {
        return npvrAvailabilityEndTime;
    }

    /**
     * NPVR Availability of the earliest start time of the recording. Optional
     */
    @Override
    public KompatInstant npvrEarliestAvailabilityStartTime() {
        return npvrEarliestAvailabilityStartTime;
    }

    /**
     * NPVR Rights Regulated. Required.
     */
    @Override
    public RightsRegulated rights() {
        return rights;
    }

    /**
     * Returns the stored list reference itself. A caller that changes the list also changes what
     * equals and hashCode see on this object.
     */
    @Override
    public List<PvrRecordingWarning> warnings() {
        return warnings;
    }

    /**
     * Recording series id. Optional
     */
    @Override
    public String recordingSeriesId() {
        return recordingSeriesId;
    }

    /**
     * Accepts null and empty strings alike. Only a null is reported later, by validateNonnull,
     * because it tests for null and nothing else.
     */
    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public void setEpgProgramId(String epgProgramId) {
        this.epgProgramId = epgProgramId;
    }

    public void setEpgSeriesId(String epgSeriesId) {
        this.epgSeriesId = epgSeriesId;
    }

    public void setTvServiceChannelId(String tvServiceChannelId) {
        this.tvServiceChannelId = tvServiceChannelId;
    }

    public void setChannelId(SupplierIdDto channelId) {
        this.channelId = channelId;
    }

    public void setProgramId(SupplierIdDto programId) {
        this.programId = programId;
    }

    public void setProgramRootId(SupplierIdDto programRootId) {
        this.programRootId = programRootId;
    }

    public void setSeriesId(SupplierIdDto seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesRootId(SupplierIdDto seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setShowType(CompanionV5ShowType showType) {
        this.showType = showType;
    }

    public void setRecordingStartTime(KompatInstant recordingStartTime) {
        this.recordingStartTime = recordingStartTime;
    }

    public void setRecordingEndTime(KompatInstant recordingEndTime) {
        this.recordingEndTime = recordingEndTime;
    }

    public void setScheduledStartTime(KompatInstant scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public void setScheduledEndTime(KompatInstant scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setPostPadding(SCRATCHDuration postPadding) {
        this.postPadding = postPadding;
    }

    public void setKeepUntil(KeepUntil keepUntil) {
        this.keepUntil = keepUntil;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime) {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }

    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime) {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }

    public void setNpvrEarliestAvailabilityStartTime(KompatInstant npvrEarliestAvailabilityStartTime) {
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime;
    }

    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Later changes made through that
     * reference show up in warnings(), equals and hashCode. Passing null makes validateNonnull
     * fail on "warnings".
     */
    public void setWarnings(List<PvrRecordingWarning> warnings) {
        this.warnings = warnings;
    }

    public void setRecordingSeriesId(String recordingSeriesId) {
        this.recordingSeriesId = recordingSeriesId;
    }

    /**
     * Field-by-field value equality. Each pair of values is compared with equals, and two nulls
     * count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The exact-class test means an instance of a subclass never equals an instance of this
        // class, even when every field matches. This keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is safe only because the class test above has already passed. Values on the
        // other side are then read through the interface accessors.
        final PvrRecordingV5Merlin that = (PvrRecordingV5Merlin) o;

        // Each line follows the same pattern. A non-null left value is compared with equals, and a
        // null left value matches only a null right value. The first difference returns false at
        // once.
        if (recordingId() != null ? !recordingId().equals(that.recordingId()) : that.recordingId() != null) return false;
        if (epgProgramId() != null ? !epgProgramId().equals(that.epgProgramId()) : that.epgProgramId() != null) return false;
        if (epgSeriesId() != null ? !epgSeriesId().equals(that.epgSeriesId()) : that.epgSeriesId() != null) return false;
        if (tvServiceChannelId() != null ? !tvServiceChannelId().equals(that.tvServiceChannelId()) : that.tvServiceChannelId() != null) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) return false;
        if (programRootId() != null ? !programRootId().equals(that.programRootId()) : that.programRootId() != null) return false;
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) return false;
        if (seriesRootId() != null ? !seriesRootId().equals(that.seriesRootId()) : that.seriesRootId() != null) return false;
        if (showType() != null ? !showType().equals(that.showType()) : that.showType() != null) return false;
        if (recordingStartTime() != null ? !recordingStartTime().equals(that.recordingStartTime()) : that.recordingStartTime() != null) return false;
        if (recordingEndTime() != null ? !recordingEndTime().equals(that.recordingEndTime()) : that.recordingEndTime() != null) return false;
        if (scheduledStartTime() != null ? !scheduledStartTime().equals(that.scheduledStartTime()) : that.scheduledStartTime() != null) return false;
        if (scheduledEndTime() != null ? !scheduledEndTime().equals(that.scheduledEndTime()) : that.scheduledEndTime() != null) return false;
        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (episodeTitle() != null ? !episodeTitle().equals(that.episodeTitle()) : that.episodeTitle() != null) return false;
        if (description() != null ? !description().equals(that.description()) : that.description() != null) return false;
        if (rating() != null ? !rating().equals(that.rating()) : that.rating() != null) return false;
        if (postPadding() != null ? !postPadding().equals(that.postPadding()) : that.postPadding() != null) return false;
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) return false;
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null) return false;
        if (npvrAvailabilityStartTime() != null ? !npvrAvailabilityStartTime().equals(that.npvrAvailabilityStartTime()) : that.npvrAvailabilityStartTime() != null) return false;
        if (npvrAvailabilityEndTime() != null ? !npvrAvailabilityEndTime().equals(that.npvrAvailabilityEndTime()) : that.npvrAvailabilityEndTime() != null) return false;
        if (npvrEarliestAvailabilityStartTime() != null ? !npvrEarliestAvailabilityStartTime().equals(that.npvrEarliestAvailabilityStartTime()) : that.npvrEarliestAvailabilityStartTime() != null) return false;
        if (rights() != null ? !rights().equals(that.rights()) : that.rights() != null) return false;
        // Uses List.equals, which depends on order. The same warnings in a different order make
        // the two recordings unequal.
        if (warnings() != null ? !warnings().equals(that.warnings()) : that.warnings() != null) return false;
        // The last field's result is returned directly, so the method reaches true only when all
        // 27 fields match.
        return recordingSeriesId() != null ? recordingSeriesId().equals(that.recordingSeriesId()) : that.recordingSeriesId() == null;
    }

    /**
     * Combines the same 27 fields in the same order as equals, so equal objects always produce
     * equal hashes. If fields are added or removed, both methods must change together.
     */
    @Override
    public int hashCode() {
        // A null field adds 0. For example, if only recordingId is set, with hash h, every later
        // step multiplies by 31 and adds 0. The result is h times 31 to the 26th power, wrapped by
        // int overflow.
        int result = recordingId() != null ? recordingId().hashCode() : 0;
        result = 31 * result + (epgProgramId() != null ? epgProgramId().hashCode() : 0);
        result = 31 * result + (epgSeriesId() != null ? epgSeriesId().hashCode() : 0);
        result = 31 * result + (tvServiceChannelId() != null ? tvServiceChannelId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (programRootId() != null ? programRootId().hashCode(): 0);
        result = 31 * result + (seriesId() != null ? seriesId().hashCode(): 0);
        result = 31 * result + (seriesRootId() != null ? seriesRootId().hashCode(): 0);
        result = 31 * result + (showType() != null ? showType().hashCode() : 0);
        result = 31 * result + (recordingStartTime() != null ? recordingStartTime().hashCode() : 0);
        result = 31 * result + (recordingEndTime() != null ? recordingEndTime().hashCode() : 0);
        result = 31 * result + (scheduledStartTime() != null ? scheduledStartTime().hashCode() : 0);
        result = 31 * result + (scheduledEndTime() != null ? scheduledEndTime().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (episodeTitle() != null ? episodeTitle().hashCode() : 0);
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (rating() != null ? rating().hashCode() : 0);
        result = 31 * result + (postPadding() != null ? postPadding().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (npvrToken() != null ? npvrToken().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityStartTime() != null ? npvrAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityEndTime() != null ? npvrAvailabilityEndTime().hashCode() : 0);
        result = 31 * result + (npvrEarliestAvailabilityStartTime() != null ? npvrEarliestAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (rights() != null ? rights().hashCode() : 0);
        result = 31 * result + (warnings() != null ? warnings().hashCode() : 0);
        // Changing any field after the object has been stored in a hash-based collection changes
        // this value and makes the entry unreachable.
        result = 31 * result + (recordingSeriesId() != null ? recordingSeriesId().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through the accessors. A null field prints as the text
     * "null", and fields appear in the order equals compares them.
     */
    @Override
    public String toString() {
        return "PvrRecordingV5Merlin{" +
                "recordingId=" + (this.recordingId) +
                ", epgProgramId=" + (this.epgProgramId) +
                ", epgSeriesId=" + (this.epgSeriesId) +
                ", tvServiceChannelId=" + (this.tvServiceChannelId) +
                ", channelId=" + (this.channelId) +
                ", programId=" + (this.programId) +
                ", programRootId=" + this.programRootId +
                ", seriesId=" + this.seriesId +
                ", seriesRootId=" + this.seriesRootId +
                ", showType=" + (this.showType) +
                ", recordingStartTime=" + (this.recordingStartTime) +
                ", recordingEndTime=" + (this.recordingEndTime) +
                ", scheduledStartTime=" + (this.scheduledStartTime) +
                ", scheduledEndTime=" + (this.scheduledEndTime) +
                ", title=" + (this.title) +
                ", episodeTitle=" + (this.episodeTitle) +
                ", description=" + (this.description) +
                ", rating=" + (this.rating) +
                ", postPadding=" + (this.postPadding) +
                ", keepUntil=" + (this.keepUntil) +
                ", npvrToken=" + (this.npvrToken) +
                ", npvrAvailabilityStartTime=" + (this.npvrAvailabilityStartTime) +
                ", npvrAvailabilityEndTime=" + (this.npvrAvailabilityEndTime) +
                ", npvrEarliestAvailabilityStartTime=" + (this.npvrEarliestAvailabilityStartTime) +
                ", rights=" + (this.rights) +
                ", warnings=" + (this.warnings) +
                ", recordingSeriesId=" + (this.recordingSeriesId) +
            '}';
    }

    /**
     * Checks 13 fields. Optional ones, such as epgSeriesId, the root and series IDs, showType,
     * titles, description, rating, the npvr values and recordingSeriesId, may stay null. Only null
     * fails, so an empty string or an empty warnings list passes.
     */
    public PvrRecordingV5Merlin validateNonnull() {
        // Missing names are collected first rather than thrown one at a time, so a single
        // exception lists every problem at once.
        final List<String> nullNonnullFields = new ArrayList<String>();

        if (recordingId() == null) {
            nullNonnullFields.add("recordingId");
        }
        if (epgProgramId() == null) {
            nullNonnullFields.add("epgProgramId");
        }
        if (tvServiceChannelId() == null) {
            nullNonnullFields.add("tvServiceChannelId");
        }
        if (channelId() == null) {
            nullNonnullFields.add("channelId");
        }
        if (programId() == null) {
            nullNonnullFields.add("programId");
        }
        if (recordingStartTime() == null) {
            nullNonnullFields.add("recordingStartTime");
        }
        if (recordingEndTime() == null) {
            nullNonnullFields.add("recordingEndTime");
        }
        if (scheduledStartTime() == null) {
            nullNonnullFields.add("scheduledStartTime");
        }
        if (scheduledEndTime() == null) {
            nullNonnullFields.add("scheduledEndTime");
        }
        if (postPadding() == null) {
            nullNonnullFields.add("postPadding");
        }
        if (keepUntil() == null) {
            nullNonnullFields.add("keepUntil");
        }
        if (rights() == null) {
            nullNonnullFields.add("rights");
        }
        if (warnings() == null) {
            nullNonnullFields.add("warnings");
        }

        // Example: if recordingId and rights are both null, the message is "Null nonnull fields:
        // recordingId, rights", with names in the order checked above.
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        // Returns this same object typed as the interface, so a call can be chained right after
        // population.
        return this;
    }

    /**
     * Leaves every field as it is. Returning the concrete type, unlike validateNonnull, keeps the
     * setters reachable on the result.
     */
    public PvrRecordingV5MerlinImpl applyDefaults() {
        return this;
    }

    // ----------------------------------------
    // Fields
    // ----------------------------------------
    String recordingId;
    /**
     * The fields are package-private, so code in the same package can assign them directly and
     * skip the setters. validateNonnull still sees such writes because it reads through the
     * accessors.
     */
    String epgProgramId;
    String epgSeriesId;
    String tvServiceChannelId;
    SupplierIdDto programRootId;
    SupplierIdDto seriesId;
    SupplierIdDto seriesRootId;
    KompatInstant recordingStartTime;
    KompatInstant recordingEndTime;
    KompatInstant scheduledStartTime;
    KompatInstant scheduledEndTime;
    String title;
    String episodeTitle;
    String description;
    String rating;
    /**
     * Required. validateNonnull names it when it is null.
     */
    SCRATCHDuration postPadding;
    KeepUntil keepUntil;
    String npvrToken;
    KompatInstant npvrAvailabilityStartTime;
    KompatInstant npvrAvailabilityEndTime;
    KompatInstant npvrEarliestAvailabilityStartTime;
    /**
     * Required. validateNonnull names it when it is null.
     */
    RightsRegulated rights;
    String recordingSeriesId;
    /**
     * Declared apart from the other ID fields, but equals, hashCode and toString still treat it in
     * the channelId position.
     */
    SupplierIdDto channelId;
    /**
     * Unique TVService ID of the program that is to be recorded.
     */
    SupplierIdDto programId;
    /**
     * Starts null, not as an empty list. A freshly built object fails validateNonnull on
     * "warnings" until a list is assigned.
     */
    List<PvrRecordingWarning> warnings;
    /**
     * Optional and not checked by validateNonnull. A null value prints as "null" in toString and
     * hashes to 0.
     */
    CompanionV5ShowType showType;
}
