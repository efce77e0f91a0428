/*
 * Holds the data of a single PVR recording as plain fields set by callers, and implements the item
 * interface on top of them. Start date, end date and duration are written together by one of two
 * setters, so the three stay consistent; the two series id setters turn null or empty input into
 * null. Several getters substitute defaults: an empty string for a missing program or rating id,
 * the availability end time for a missing latest end time, and an empty list for missing warnings.
 * equals and hashCode compare the identifying, scheduling and nPVR fields, while toString reads
 * through the getters so subclass overrides show up in its output.
 */
package ca.evtara.fiberemote.core.pvr.entity;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.conflicts.PvrConflict;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

/**
 * Declared abstract; the conflict and recording-status methods below return fixed values (false,
 * false and null) that a subclass can override.
 */
public abstract class BaseSinglePvrItemImpl implements BaseSinglePvrItem
{
    private String recordingId;
    /**
     * startDate, endDate and durationInMinutes have no individual setters; they are written only
     * together by setStartDateAndDurationInMinutes or setStartDateEndDateAndDurationInMinutes.
     */
    private KompatInstant startDate;
    private KompatInstant endDate;
    private int durationInMinutes;
    private String pvrSeriesDefinitionId;
    private String episodeTitle;
    private String description;
    private ShowType showType;
    private FrequencyChoice frequencyChoice;
    private KeepUntil keepUntil;
    private int endPaddingDurationInMinutes;
    private String pvrChannelId;
    private List<String> channelIds;
    private String pvrSeriesId;
    private String episodeId;
    private String programId;
    private String title;
    /**
     * Defaults to NONE until setPvrType is called, so a fresh item never reports a null type
     * unless null is set explicitly.
     */
    private PvrType pvrType = PvrType.NONE;
    private String ratingIdentifier;
    private String npvrToken;
    private KompatInstant npvrEarliestAvailabilityStartTime;
    private KompatInstant npvrAvailabilityStartTime;
    private KompatInstant npvrAvailabilityEndTime;
    private KompatInstant npvrLatestAvailabilityEndTime;
    private RightsRegulated rights;
    /**
     * Starts as an empty list rather than null; setWarnings may still store null, which
     * getWarnings turns back into an empty list on read.
     */
    private List<PvrRecordingWarning> warnings = Collections.<PvrRecordingWarning>emptyList();
    /**
     * Defaults to HD; resolution takes no part in equals, hashCode or toString.
     */
    private Resolution resolution = Resolution.HD;

    /**
     * Returns the program id, or an empty string when none is set, so callers never receive null
     * from this method.
     */
    public String getLockIdentifier()
    {
        return SCRATCHStringUtils.defaultString(this.programId, "");
    }

    /**
     * Same null-to-empty rule as getLockIdentifier, applied to the stored rating id.
     */
    @Override
    public String getRatingIdentifier()
    {
        return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
    }

    /**
     * Normalises blank input: a null or empty id is stored as null, so equals and hashCode treat
     * an item given "" the same as one never given a series id.
     */
    public void setPvrSeriesId(String pvrSeriesId)
    {
        if (SCRATCHStringUtils.isNotEmpty(pvrSeriesId))
        {
            this.pvrSeriesId = pvrSeriesId;
        }
        else
        {
            this.pvrSeriesId = null;
        }
    }

    /**
     * Derives the end from the start: a start of 20:00 with 90 minutes gives an end of 21:30. The
     * duration is stored as passed, so all three fields agree.
     */
    public void setStartDateAndDurationInMinutes(KompatInstant startDate, int durationInMinutes)
    {
        this.startDate = startDate;
        this.endDate = SCRATCHDateUtils.addMinutes(startDate, durationInMinutes);
        this.durationInMinutes = durationInMinutes;
    }

    /**
     * Derives the duration from the two dates instead: 20:00 to 21:30 gives 90. The helper's
     * result is narrowed to int before it is stored.
     */
    public void setStartDateEndDateAndDurationInMinutes(KompatInstant startDate, KompatInstant endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
        this.durationInMinutes = (int) SCRATCHDateUtils.minutesBetweenDates(startDate, endDate);
    }

    /**
     * Same rule as setPvrSeriesId: null or empty input is stored as null so it compares equal to
     * an unset id.
     */
    public void setPvrSeriesDefinitionId(String pvrSeriesDefinitionId)
    {
        if (SCRATCHStringUtils.isNotEmpty(pvrSeriesDefinitionId))
        {
            this.pvrSeriesDefinitionId = pvrSeriesDefinitionId;
        }
        else
        {
            this.pvrSeriesDefinitionId = null;
        }
    }

    /**
     * Uses the unpadded window: a recording from 20:00 to 21:00 counts at 20:00 and at 20:59 but
     * not at 21:00, and padding is not added here. In this class isInConflict always returns
     * false, so only the window decides unless a subclass overrides isInConflict.
     */
    @Override
    public boolean isLocallyRecording(KompatInstant dateWithoutPadding)
    {
        // Recording within [start, end) and not in conflict
        boolean isRecording = dateWithoutPadding.compareTo(getStartDate()) >= 0
                && dateWithoutPadding.compareTo(getEndDate()) < 0;
        // Queried through the overridable method, so a subclass's conflict state can turn an
        // in-window result into false.
        boolean isInConflict = isInConflict();
        isRecording = isRecording && !isInConflict;
        return isRecording;
    }

    @Override
    public KompatInstant getNpvrLatestAvailabilityEndTime()
    {
        // Falls back to the regular availability end time when no latest end time was set; when
        // both are null the result is null.
        return npvrLatestAvailabilityEndTime == null ? this.getNpvrAvailabilityEndTime() : npvrLatestAvailabilityEndTime;
    }

    @Override
    public List<PvrRecordingWarning> getWarnings()
    {
        // Guards against setWarnings(null), so callers can iterate the result without a null
        // check.
        return this.warnings == null ? Collections.<PvrRecordingWarning>emptyList() : this.warnings;
    }

    /**
     * Requires the exact same runtime class, so instances of two different subclasses are never
     * equal even with identical fields. Fields declared in subclasses are not compared here, and
     * episodeId, warnings and resolution are left out.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        BaseSinglePvrItemImpl that = (BaseSinglePvrItemImpl) o;

        // Primitive fields are compared first; the remaining checks use a null-safe pattern in
        // which two nulls count as equal and one null against a value does not.
        if (durationInMinutes != that.durationInMinutes)
        {
            return false;
        }
        if (endPaddingDurationInMinutes != that.endPaddingDurationInMinutes)
        {
            return false;
        }
        if (rights != null ? !rights.equals(that.rights) : that.rights != null)
        {
            return false;
        }
        if (pvrChannelId != null ? !pvrChannelId.equals(that.pvrChannelId) : that.pvrChannelId != null)
        {
            return false;
        }
        if (channelIds != null ? !channelIds.equals(that.channelIds) : that.channelIds != null)
        {
            return false;
        }
        if (pvrSeriesId != null ? !pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId != null)
        {
            return false;
        }
        if (programId != null ? !programId.equals(that.programId) : that.programId != null)
        {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null)
        {
            return false;
        }
        if (recordingId != null ? !recordingId.equals(that.recordingId) : that.recordingId != null)
        {
            return false;
        }
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
        {
            return false;
        }
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null)
        {
            return false;
        }
        if (pvrSeriesDefinitionId != null ? !pvrSeriesDefinitionId.equals(that.pvrSeriesDefinitionId) : that.pvrSeriesDefinitionId != null)
        {
            return false;
        }
        if (episodeTitle != null ? !episodeTitle.equals(that.episodeTitle) : that.episodeTitle != null)
        {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null)
        {
            return false;
        }
        // showType, keepUntil and, further down, pvrType and frequencyChoice are compared by
        // reference rather than through equals.
        if (showType != that.showType)
        {
            return false;
        }
        if (keepUntil != that.keepUntil)
        {
            return false;
        }
        if (ratingIdentifier != null ? !ratingIdentifier.equals(that.ratingIdentifier) : that.ratingIdentifier != null)
        {
            return false;
        }
        if (npvrToken != null ? !npvrToken.equals(that.npvrToken) : that.npvrToken != null)
        {
            return false;
        }
        if (npvrEarliestAvailabilityStartTime != null ? !npvrEarliestAvailabilityStartTime.equals(that.npvrEarliestAvailabilityStartTime) : that.npvrEarliestAvailabilityStartTime != null)
        {
            return false;
        }
        if (npvrAvailabilityStartTime != null ? !npvrAvailabilityStartTime.equals(that.npvrAvailabilityStartTime) : that.npvrAvailabilityStartTime != null)
        {
            return false;
        }
        if (npvrAvailabilityEndTime != null ? !npvrAvailabilityEndTime.equals(that.npvrAvailabilityEndTime) : that.npvrAvailabilityEndTime != null)
        {
            return false;
        }

        // Compares the raw field, not the getter, so an item with no latest end time differs from
        // one whose latest end time was set to the same value as its availability end time.
        if (npvrLatestAvailabilityEndTime != null ? !npvrLatestAvailabilityEndTime.equals(that.npvrLatestAvailabilityEndTime) : that.npvrLatestAvailabilityEndTime != null)
        {
            return false;
        }
        if (pvrType != that.pvrType)
        {
            return false;
        }
        if (frequencyChoice != that.frequencyChoice)
        {
            return false;
        }

        return true;
    }

    // Most recently computed hash value
    private int hashCode_BaseSinglePvrItemImpl;

    /**
     * Mixes exactly the fields equals compares, so equal items hash alike. The result is
     * recomputed on every call, since setters may change any of these fields.
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        if (result == 0)
        {
            result = (rights != null ? rights.hashCode() : 0);
            // Chains with a multiplier of 31: each step is result times 31 plus the field's hash,
            // with 0 for null, so the order of the fields changes the final value.
            result = 31 * result + (pvrChannelId != null ? pvrChannelId.hashCode() : 0);
            result = 31 * result + (channelIds != null ? channelIds.hashCode() : 0);
            result = 31 * result + (pvrSeriesId != null ? pvrSeriesId.hashCode() : 0);
            result = 31 * result + (programId != null ? programId.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (recordingId != null ? recordingId.hashCode() : 0);
            result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
            result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
            result = 31 * result + durationInMinutes;
            result = 31 * result + (pvrSeriesDefinitionId != null ? pvrSeriesDefinitionId.hashCode() : 0);
            result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + (showType != null ? showType.hashCode() : 0);
            result = 31 * result + (keepUntil != null ? keepUntil.hashCode() : 0);
            result = 31 * result + endPaddingDurationInMinutes;
            result = 31 * result + (ratingIdentifier != null ? ratingIdentifier.hashCode() : 0);
            result = 31 * result + (npvrToken != null ? npvrToken.hashCode() : 0);
            result = 31 * result + (npvrAvailabilityStartTime != null ? npvrAvailabilityStartTime.hashCode() : 0);
            result = 31 * result + (npvrAvailabilityEndTime != null ? npvrAvailabilityEndTime.hashCode() : 0);
            result = 31 * result + (npvrEarliestAvailabilityStartTime != null ? npvrEarliestAvailabilityStartTime.hashCode() : 0);
            result = 31 * result + (npvrLatestAvailabilityEndTime != null ? npvrLatestAvailabilityEndTime.hashCode() : 0);
            result = 31 * result + (pvrType != null ? pvrType.hashCode() : 0);
            result = 31 * result + (frequencyChoice != null ? frequencyChoice.hashCode() : 0);
            hashCode_BaseSinglePvrItemImpl = result;
        }
        return result;
    }

    @Override
    public String toString()
    {
        // Builds the text through the getters rather than the fields, so null-to-empty defaults
        // and subclass overrides appear in the output; warnings, resolution and the latest
        // availability end time are not included.
        return "BaseSinglePvrItemImpl{" +
                "recordingId='" + getRecordingId() + '\'' +
                ", startDate=" + getStartDate() +
                ", endDate=" + getEndDate() +
                ", durationInMinutes=" + getDurationInMinutes() +
                ", pvrSeriesDefinitionId='" + getPvrSeriesDefinitionId() + '\'' +
                ", episodeTitle='" + getEpisodeTitle() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", showType=" + getShowType() +
                ", frequencyChoice=" + getFrequencyChoice() +
                ", keepUntil=" + getKeepUntil() +
                ", startPaddingDurationInMinutes=" + getStartPaddingDurationInMinutes() +
                ", endPaddingDurationInMinutes=" + getEndPaddingDurationInMinutes() +
                ", isCurrentlyRecording=" + isCurrentlyRecording() +
                ", pvrChannelId='" + getPvrChannelId() + '\'' +
                ", receiverId='" + getReceiverId() + '\'' +
                ", channelIds=" + getChannelIds() +
                ", pvrSeriesId='" + getPvrSeriesId() + '\'' +
                ", episodeId='" + getEpisodeId() + '\'' +
                ", programId='" + getProgramId() + '\'' +
                ", title='" + getTitle() + '\'' +
                ", pvrType='" + getPvrType() + '\'' +
                ", inConflict=" + isInConflict() +
                ", lockIdentifier='" + getLockIdentifier() + '\'' +
                ", ratingIdentifier='" + getRatingIdentifier() + '\'' +
                ", displayRating='" + getDisplayRating() + '\'' +
                ", advisoryIdentifiers='" + getAdvisoryIdentifiers() + '\'' +
                ", npvrToken='" + getNpvrToken() + '\'' +
                ", npvrEarliestAvailabilityStartTime=" + getNpvrEarliestAvailabilityStartTime() +
                ", npvrAvailabilityStartTime=" + getNpvrAvailabilityStartTime() +
                ", npvrAvailabilityEndTime=" + getNpvrAvailabilityEndTime() +
                ", rights=" + getRights() +
                '}';
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // Returns the fixed RatedContent.NO_ADVISORY_IDENTIFIERS list whatever the item's state.
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public List<String> getChannelIds()
    {
        // Returns the stored list itself, which may be null; setChannelIds keeps the caller's
        // reference, so later changes to that list show through here.
        return channelIds;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrConflict>> getConflictEvent()
    {
        // Returns null in this class, so callers must check for null unless a subclass overrides
        // this method.
        return null;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getDisplayRating()
    {
        // Always empty here, unlike getRatingIdentifier, which reflects the stored rating id.
        return "";
    }

    @Override
    public int getDurationInMinutes()
    {
        return durationInMinutes;
    }

    public KompatInstant getEndDate()
    {
        return endDate;
    }

    @Override
    public int getEndPaddingDurationInMinutes()
    {
        return endPaddingDurationInMinutes;
    }

    @Override
    public String getEpisodeId()
    {
        return episodeId;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    @Override
    public FrequencyChoice getFrequencyChoice()
    {
        return frequencyChoice;
    }

    @Override
    public KeepUntil getKeepUntil()
    {
        return keepUntil;
    }

    @Override
    public KompatInstant getNpvrAvailabilityEndTime()
    {
        return npvrAvailabilityEndTime;
    }

    @Override
    public KompatInstant getNpvrAvailabilityStartTime()
    {
        return npvrAvailabilityStartTime;
    }

    @Override
    public KompatInstant getNpvrEarliestAvailabilityStartTime()
    {
        return npvrEarliestAvailabilityStartTime;
    }

    @Override
    public String getNpvrToken()
    {
        return npvrToken;
    }

    @Override
    public String getProgramId()
    {
        return programId;
    }

    @Override
    public String getPvrChannelId()
    {
        return pvrChannelId;
    }

    @Override
    public String getPvrSeriesDefinitionId()
    {
        return pvrSeriesDefinitionId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    public PvrType getPvrType()
    {
        return pvrType;
    }

    @Override
    public String getRecordingId()
    {
        return recordingId;
    }

    @Override
    public Resolution getResolution()
    {
        return resolution;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    @Override
    public KompatInstant getStartDate()
    {
        return startDate;
    }

    @Override
    public int getStartPaddingDurationInMinutes()
    {
        // Start padding is fixed at 0 in this class, while end padding comes from its own field
        // and setter.
        return 0;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isCurrentlyRecording()
    {
        // Fixed at false here; toString reports the value through this method, so an override
        // shows up there too.
        return false;
    }

    @Override
    public boolean isInConflict()
    {
        return false;
    }

    public void setChannelIds(List<String> channelIds)
    {
        this.channelIds = channelIds;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEndPaddingDurationInMinutes(int endPaddingDurationInMinutes)
    {
        this.endPaddingDurationInMinutes = endPaddingDurationInMinutes;
    }

    public void setEpisodeTitle(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }

    public void setFrequencyChoice(FrequencyChoice frequencyChoice)
    {
        this.frequencyChoice = frequencyChoice;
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

    public void setNpvrLatestAvailabilityEndTime(KompatInstant npvrLatestAvailabilityEndTime)
    {
        this.npvrLatestAvailabilityEndTime = npvrLatestAvailabilityEndTime;
    }

    public void setNpvrToken(String npvrToken)
    {
        this.npvrToken = npvrToken;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setPvrChannelId(String pvrChannelId)
    {
        this.pvrChannelId = pvrChannelId;
    }

    public void setPvrType(PvrType pvrType)
    {
        this.pvrType = pvrType;
    }

    public void setRatingIdentifier(String ratingIdentifier)
    {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setRecordingId(String recordingId)
    {
        this.recordingId = recordingId;
    }

    public void setResolution(Resolution resolution)
    {
        this.resolution = resolution;
    }

    public void setRights(RightsRegulated rights)
    {
        this.rights = rights;
    }

    public void setShowType(ShowType showType)
    {
        this.showType = showType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setWarnings(List<PvrRecordingWarning> warnings)
    {
        // Accepts null; getWarnings substitutes an empty list on read.
        this.warnings = warnings;
    }
}
