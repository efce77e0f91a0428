/*
 * Holds one recorded-recording record as a mutable bean: the no-argument constructor leaves every
 * field null, the setters fill them, and the accessors required by PvrRecordedRecordingV4Dth hand
 * them back unchanged. PvrRecordedRecordingV4DthMapper.toObject builds instances this way from
 * JSON and then calls applyDefaults, and fromObject reads them back through the accessors. equals,
 * hashCode and toString all cover the same twenty-two fields. Two instances are therefore equal
 * only when their runtime classes match and every field matches, with null matching only null.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Every field is a reference type, including isSeries and the numeric fields, so any of them can
 * be null and nothing here rejects or replaces null. The fields have package access, so code in
 * the same package can also write them without going through the setters.
 */
public class PvrRecordedRecordingV4DthImpl implements PvrRecordedRecordingV4Dth
{
    String recordingId;
    String programId;
    /**
     * Boxed Boolean rather than boolean, so a recording can carry no series flag at all; the
     * mapper fills it from getNullableBoolean.
     */
    Boolean isSeries;
    String seriesId;
    String episodeId;
    String channelId;
    String title;
    String description;
    /**
     * Stored exactly as given; nothing here checks it against startTime and endTime.
     */
    Integer durationInMin;
    /**
     * The mapper reads and writes this enum through its key.
     */
    KeepUntil keepUntil;
    /**
     * Each KompatInstant field is stored as given, and no ordering is enforced between a start and
     * an end time or among the npvr availability times.
     */
    KompatInstant startTime;
    KompatInstant endTime;
    Integer viewedTimeInSec;
    Integer numStars;
    String npvrToken;
    KompatInstant npvrEarliestAvailabilityStartTime;
    KompatInstant npvrAvailabilityStartTime;
    KompatInstant npvrAvailabilityEndTime;
    KompatInstant epgStartTime;
    KompatInstant epgEndTime;
    String programmingId;
    /**
     * Read and written as a unit by RightsDeserializer and RightsSerializer under the JSON key
     * rights.
     */
    RightsRegulated rights;

    /**
     * Leaves every field null; callers fill the instance through the setters before using it, as
     * the mapper does.
     */
    public PvrRecordedRecordingV4DthImpl()
    {
    }

    /**
     * The accessors return the stored references directly, so an unset field reads back as null.
     */
    @Override
    public String recordingId()
    {
        return recordingId;
    }

    @Override
    public String programId()
    {
        return programId;
    }

    @Override
    public Boolean isSeries()
    {
        return isSeries;
    }

    @Override
    public String seriesId()
    {
        return seriesId;
    }

    @Override
    public String episodeId()
    {
        return episodeId;
    }

    @Override
    public String channelId()
    {
        return channelId;
    }

    @Override
    public String title()
    {
        return title;
    }

    @Override
    public String description()
    {
        return description;
    }

    @Override
    public Integer durationInMin()
    {
        return durationInMin;
    }

    @Override
    public KeepUntil keepUntil()
    {
        return keepUntil;
    }

    @Override
    public KompatInstant startTime()
    {
        return startTime;
    }

    @Override
    public KompatInstant endTime()
    {
        return endTime;
    }

    @Override
    public Integer viewedTimeInSec()
    {
        return viewedTimeInSec;
    }

    @Override
    public Integer numStars()
    {
        return numStars;
    }

    @Override
    public String npvrToken()
    {
        return npvrToken;
    }

    @Override
    public KompatInstant npvrEarliestAvailabilityStartTime()
    {
        return npvrEarliestAvailabilityStartTime;
    }

    @Override
    public KompatInstant npvrAvailabilityStartTime()
    {
        return npvrAvailabilityStartTime;
    }

    @Override
    public KompatInstant npvrAvailabilityEndTime()
    {
        return npvrAvailabilityEndTime;
    }

    @Override
    public KompatInstant epgStartTime()
    {
        return epgStartTime;
    }

    @Override
    public KompatInstant epgEndTime()
    {
        return epgEndTime;
    }

    @Override
    public String programmingId()
    {
        return programmingId;
    }

    @Override
    public RightsRegulated rights()
    {
        return rights;
    }

    /**
     * Requires the exact same runtime class, so another implementation of
     * PvrRecordedRecordingV4Dth is never equal to this one, even if it holds identical values.
     * After that, each field is compared through its accessor with a null-safe check: two nulls
     * match, null against non-null fails, and otherwise the field's own equals decides. The first
     * mismatch returns false without checking the remaining fields.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast targets the interface, and the comparisons below go through accessors rather
        // than fields; the getClass check above guarantees that the cast succeeds.
        PvrRecordedRecordingV4Dth that = (PvrRecordedRecordingV4Dth) o;

        // Example: if both recordingId values are null, the check passes and comparison moves on
        // to programId. If only this one is null, that.recordingId() != null makes the method
        // return false.
        if (recordingId() != null ? !recordingId().equals(that.recordingId()) : that.recordingId() != null) return false;
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null) return false;
        if (isSeries() != null ? !isSeries().equals(that.isSeries()) : that.isSeries() != null) return false;
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) return false;
        if (episodeId() != null ? !episodeId().equals(that.episodeId()) : that.episodeId() != null) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;
        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (description() != null ? !description().equals(that.description()) : that.description() != null) return false;
        if (durationInMin() != null ? !durationInMin().equals(that.durationInMin()) : that.durationInMin() != null) return false;
        // keepUntil, the instants and rights rely on their own equals methods, so whether two
        // separately built recordings match depends on how those types define equality.
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) return false;
        if (startTime() != null ? !startTime().equals(that.startTime()) : that.startTime() != null) return false;
        if (endTime() != null ? !endTime().equals(that.endTime()) : that.endTime() != null) return false;
        if (viewedTimeInSec() != null ? !viewedTimeInSec().equals(that.viewedTimeInSec()) : that.viewedTimeInSec() != null) return false;
        if (numStars() != null ? !numStars().equals(that.numStars()) : that.numStars() != null) return false;
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null) return false;
        if (npvrEarliestAvailabilityStartTime() != null ? !npvrEarliestAvailabilityStartTime().equals(that.npvrEarliestAvailabilityStartTime()) : that.npvrEarliestAvailabilityStartTime() != null)
            return false;
        if (npvrAvailabilityStartTime() != null ? !npvrAvailabilityStartTime().equals(that.npvrAvailabilityStartTime()) : that.npvrAvailabilityStartTime() != null)
            return false;
        if (npvrAvailabilityEndTime() != null ? !npvrAvailabilityEndTime().equals(that.npvrAvailabilityEndTime()) : that.npvrAvailabilityEndTime() != null)
            return false;
        if (epgStartTime() != null ? !epgStartTime().equals(that.epgStartTime()) : that.epgStartTime() != null)
            return false;
        if (epgEndTime() != null ? !epgEndTime().equals(that.epgEndTime()) : that.epgEndTime() != null) return false;
        if (programmingId() != null ? !programmingId().equals(that.programmingId()) : that.programmingId() != null)
            return false;
        if (rights() != null ? !rights().equals(that.rights()) : that.rights() != null) return false;

        return true;
    }

    /**
     * Folds the same fields, in the same order as equals, into a 31-based polynomial in which a
     * null field counts as 0, so equal objects get equal hashes. Example: if only recordingId is
     * set, with hash h, each of the 21 following steps multiplies by 31 and adds 0. The result is
     * h times 31 to the 21st, wrapped to int because int overflow is silent. Every setter changes
     * an input to this hash, so mutating an instance held in a HashSet, or used as a HashMap key,
     * leaves it in the wrong bucket.
     */
    @Override
    public int hashCode()
    {
        int result = recordingId() != null ? recordingId().hashCode() : 0;
        result = 31 * result + (programId() != null ? programId().hashCode() : 0);
        result = 31 * result + (isSeries() != null ? isSeries().hashCode() : 0);
        result = 31 * result + (seriesId() != null ? seriesId().hashCode() : 0);
        result = 31 * result + (episodeId() != null ? episodeId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (durationInMin() != null ? durationInMin().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (endTime() != null ? endTime().hashCode() : 0);
        result = 31 * result + (viewedTimeInSec() != null ? viewedTimeInSec().hashCode() : 0);
        result = 31 * result + (numStars() != null ? numStars().hashCode() : 0);
        result = 31 * result + (npvrToken() != null ? npvrToken().hashCode() : 0);
        result = 31 * result + (npvrEarliestAvailabilityStartTime() != null ? npvrEarliestAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityStartTime() != null ? npvrAvailabilityStartTime().hashCode() : 0);
        result = 31 * result + (npvrAvailabilityEndTime() != null ? npvrAvailabilityEndTime().hashCode() : 0);
        result = 31 * result + (epgStartTime() != null ? epgStartTime().hashCode() : 0);
        result = 31 * result + (epgEndTime() != null ? epgEndTime().hashCode() : 0);
        result = 31 * result + (programmingId() != null ? programmingId().hashCode() : 0);
        result = 31 * result + (rights() != null ? rights().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // The fields are copied into locals and then concatenated; string concatenation prints a
        // null field as the text null.
        final String recordingId = this.recordingId;
        final String programId = this.programId;
        final Boolean isSeries = this.isSeries;
        final String seriesId = this.seriesId;
        final String episodeId = this.episodeId;
        final String channelId = this.channelId;
        final String title = this.title;
        final String description = this.description;
        final Integer durationInMin = this.durationInMin;
        final KeepUntil keepUntil = this.keepUntil;
        final KompatInstant startTime = this.startTime;
        final KompatInstant endTime = this.endTime;
        final Integer viewedTimeInSec = this.viewedTimeInSec;
        final Integer numStars = this.numStars;
        final String npvrToken = this.npvrToken;
        final KompatInstant npvrEarliestAvailabilityStartTime = this.npvrEarliestAvailabilityStartTime;
        final KompatInstant npvrAvailabilityStartTime = this.npvrAvailabilityStartTime;
        final KompatInstant npvrAvailabilityEndTime = this.npvrAvailabilityEndTime;
        final KompatInstant epgStartTime = this.epgStartTime;
        final KompatInstant epgEndTime = this.epgEndTime;
        final String programmingId = this.programmingId;
        final RightsRegulated rights = this.rights;

        // The label uses the interface name rather than the class name, and every field is
        // printed, including npvrToken.
        return "PvrRecordedRecordingV4Dth{" +
                "recordingId=" + recordingId +
                ", programId=" + programId +
                ", isSeries=" + isSeries +
                ", seriesId=" + seriesId +
                ", episodeId=" + episodeId +
                ", channelId=" + channelId +
                ", title=" + title +
                ", description=" + description +
                ", durationInMin=" + durationInMin +
                ", keepUntil=" + keepUntil +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", viewedTimeInSec=" + viewedTimeInSec +
                ", numStars=" + numStars +
                ", npvrToken=" + npvrToken +
                ", npvrEarliestAvailabilityStartTime=" + npvrEarliestAvailabilityStartTime +
                ", npvrAvailabilityStartTime=" + npvrAvailabilityStartTime +
                ", npvrAvailabilityEndTime=" + npvrAvailabilityEndTime +
                ", epgStartTime=" + epgStartTime +
                ", epgEndTime=" + epgEndTime +
                ", programmingId=" + programmingId +
                ", rights=" + rights +
                '}';
    }

    /**
     * Returns this instance unchanged. toObject calls it after all the setters, so any default
     * filling added here would see every parsed value. Its return value is what toObject hands
     * back to the caller.
     */
    public PvrRecordedRecordingV4DthImpl applyDefaults()
    {
        return this;
    }

    /**
     * The setters assign without validation, so null and any other value pass straight through,
     * and the instance keeps a reference to whatever object the caller passed in.
     */
    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDurationInMin(Integer durationInMin)
    {
        this.durationInMin = durationInMin;
    }

    public void setEndTime(KompatInstant endTime)
    {
        this.endTime = endTime;
    }

    public void setEpgEndTime(KompatInstant epgEndTime)
    {
        this.epgEndTime = epgEndTime;
    }

    public void setEpgStartTime(KompatInstant epgStartTime)
    {
        this.epgStartTime = epgStartTime;
    }

    public void setEpisodeId(String episodeId)
    {
        this.episodeId = episodeId;
    }

    /**
     * Takes a Boolean, so passing null leaves the series flag unset.
     */
    public void setIsSeries(Boolean isSeries)
    {
        this.isSeries = isSeries;
    }

    public void setKeepUntil(KeepUntil keepUntil)
    {
        this.keepUntil = keepUntil;
    }

    public void setNpvrAvailabilityEndTime(KompatInstant npvrAvailabilityEndTime)
    {
        this.npvrAvailabilityEndTime = npvrAvailabilityEndTime;
    }

    public void setNpvrAvailabilityStartTime(KompatInstant npvrAvailabilityStartTime)
    {
        this.npvrAvailabilityStartTime = npvrAvailabilityStartTime;
    }

    public void setNpvrEarliestAvailabilityStartTime(KompatInstant npvrEarliestAvailabilityStartTime)
    {
        this.npvrEarliestAvailabilityStartTime = npvrEarliestAvailabilityStartTime;
    }

    public void setNpvrToken(String npvrToken)
    {
        this.npvrToken = npvrToken;
    }

    public void setNumStars(Integer numStars)
    {
        this.numStars = numStars;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setProgrammingId(String programmingId)
    {
        this.programmingId = programmingId;
    }

    public void setRecordingId(String recordingId)
    {
        this.recordingId = recordingId;
    }

    public void setRights(RightsRegulated rights)
    {
        this.rights = rights;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setStartTime(KompatInstant startTime)
    {
        this.startTime = startTime;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setViewedTimeInSec(Integer viewedTimeInSec)
    {
        this.viewedTimeInSec = viewedTimeInSec;
    }
}
