/*
 * Mutable implementation of the series recording view, with a nested Builder where each call sets
 * one field on a single wrapped instance and build runs applyDefaults to fill keepAtMost and
 * showTypeChoice when they were left null. equals and hashCode both cover all thirteen properties
 * through the accessors. Setters stay public, so a built object can still change afterwards, and
 * its equality and hash change with it.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.dto;

import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

/**
 * Fields are package-private and each has a plain getter and setter with no checks, so any value,
 * null included, is stored as given.
 */
public class SeriesRecordingV5MerlinDtoImpl implements SeriesRecordingV5MerlinDto
{

    SupplierIdDto channelId;

    String description;

    String epgSeriesId;

    KeepAtMost keepAtMost;

    KeepUntil keepUntil;

    SCRATCHDuration postPadding;

    String recordingSeriesId;

    SupplierIdDto seriesId;

    CompanionV3ShowTypeChoice showTypeChoice;

    KompatInstant startDate;

    CompanionV3StartTimeChoice startTimeChoice;

    String title;

    String tvServiceChannelId;

    /**
     * Package-private, so code outside this package obtains instances through builder().
     */
    SeriesRecordingV5MerlinDtoImpl()
    {
    }

    /**
     * Two instances are equal when all thirteen properties match, checked one by one with an early
     * false at the first difference.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing runtime classes, not instanceof, means an instance of a subclass is never
        // equal to one of this class, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is to the interface, so the comparisons below go through accessors rather than
        // fields.
        SeriesRecordingV5MerlinDto that = (SeriesRecordingV5MerlinDto) o;

        // Each check is null-safe: two nulls pass, a null against a value returns false, and
        // otherwise the property's own equals decides; the same pattern repeats for every
        // property.
        if (recordingSeriesId() != null ? !recordingSeriesId().equals(that.recordingSeriesId()) : that.recordingSeriesId() != null)
            return false;
        if (epgSeriesId() != null ? !epgSeriesId().equals(that.epgSeriesId()) : that.epgSeriesId() != null)
            return false;
        if (tvServiceChannelId() != null ? !tvServiceChannelId().equals(that.tvServiceChannelId()) : that.tvServiceChannelId() != null)
            return false;
        if (seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;
        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (description() != null ? !description().equals(that.description()) : that.description() != null)
            return false;
        if (keepUntil() != null ? !keepUntil().equals(that.keepUntil()) : that.keepUntil() != null) return false;
        if (keepAtMost() != null ? !keepAtMost().equals(that.keepAtMost()) : that.keepAtMost() != null) return false;
        if (showTypeChoice() != null ? !showTypeChoice().equals(that.showTypeChoice()) : that.showTypeChoice() != null)
            return false;
        if (startTimeChoice() != null ? !startTimeChoice().equals(that.startTimeChoice()) : that.startTimeChoice() != null)
            return false;
        if (startDate() != null ? !startDate().equals(that.startDate()) : that.startDate() != null) return false;
        if (postPadding() != null ? !postPadding().equals(that.postPadding()) : that.postPadding() != null)
            return false;

        return true;
    }

    /**
     * Must hash exactly the properties equals compares, or equal objects could hash differently; a
     * property added to equals needs a matching term here.
     */
    @Override
    public int hashCode()
    {
        // Folds each property hash in with multiplier 31 in the listed order, a null counting as
        // 0; with only recordingSeriesId set and hashing to h, the result is h times 31 to the
        // twelfth, wrapping on int overflow, and an object with every property null hashes to 0.
        int result = recordingSeriesId() != null ? recordingSeriesId().hashCode() : 0;
        result = 31 * result + (epgSeriesId() != null ? epgSeriesId().hashCode() : 0);
        result = 31 * result + (tvServiceChannelId() != null ? tvServiceChannelId().hashCode() : 0);
        result = 31 * result + (seriesId() != null ? seriesId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (keepAtMost() != null ? keepAtMost().hashCode() : 0);
        result = 31 * result + (showTypeChoice() != null ? showTypeChoice().hashCode() : 0);
        result = 31 * result + (startTimeChoice() != null ? startTimeChoice().hashCode() : 0);
        result = 31 * result + (startDate() != null ? startDate().hashCode() : 0);
        result = 31 * result + (postPadding() != null ? postPadding().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly instead of through the accessors, and lists them in the same
        // order as equals.
        return "SeriesRecordingV5MerlinDto{" +
                "recordingSeriesId=" + recordingSeriesId +
                ", epgSeriesId=" + epgSeriesId +
                ", tvServiceChannelId=" + tvServiceChannelId +
                ", seriesId=" + seriesId +
                ", channelId=" + channelId +
                ", title=" + title +
                ", description=" + description +
                ", keepUntil=" + keepUntil +
                ", keepAtMost=" + keepAtMost +
                ", showTypeChoice=" + showTypeChoice +
                ", startTimeChoice=" + startTimeChoice +
                ", startDate=" + startDate +
                ", postPadding=" + postPadding +
                '}';
    }

    /**
     * Fills only keepAtMost and showTypeChoice, and only when null, so values set explicitly
     * through the builder survive; every other null field stays null. Returns this so build can
     * hand the instance straight back.
     */
    public SeriesRecordingV5MerlinDtoImpl applyDefaults()
    {
        if (keepAtMost() == null)
        {
            // A new SCRATCHDefaultProviderEnum supplies the KeepAtMost value from a one-entry map
            // whose value key holds SPACE_IS_NEEDED.
            setKeepAtMost(new SCRATCHDefaultProviderEnum().provide(KeepAtMost.class, SCRATCHMapBuilder.builder().and("value", "SPACE_IS_NEEDED").build()));
        }
        if (showTypeChoice() == null)
        {
            // Same pattern for the show-type choice, with ANY as the requested value.
            setShowTypeChoice(new SCRATCHDefaultProviderEnum().provide(CompanionV3ShowTypeChoice.class, SCRATCHMapBuilder.builder().and("value", "ANY").build()));
        }

        return this;
    }

    /**
     * Starts a fresh Builder each call, so separate builder() calls never share an instance.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public SupplierIdDto channelId()
    {
        return channelId;
    }

    @Override
    public String description()
    {
        return description;
    }

    @Override
    public String epgSeriesId()
    {
        return epgSeriesId;
    }

    @Override
    public KeepAtMost keepAtMost()
    {
        return keepAtMost;
    }

    @Override
    public KeepUntil keepUntil()
    {
        return keepUntil;
    }

    @Override
    public SCRATCHDuration postPadding()
    {
        return postPadding;
    }

    @Override
    public String recordingSeriesId()
    {
        return recordingSeriesId;
    }

    public void setChannelId(SupplierIdDto channelId)
    {
        this.channelId = channelId;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEpgSeriesId(String epgSeriesId)
    {
        this.epgSeriesId = epgSeriesId;
    }

    /**
     * Also used by applyDefaults; setting null after build leaves the field null unless
     * applyDefaults is called again.
     */
    public void setKeepAtMost(KeepAtMost keepAtMost)
    {
        this.keepAtMost = keepAtMost;
    }

    public void setKeepUntil(KeepUntil keepUntil)
    {
        this.keepUntil = keepUntil;
    }

    public void setPostPadding(SCRATCHDuration postPadding)
    {
        this.postPadding = postPadding;
    }

    public void setRecordingSeriesId(String recordingSeriesId)
    {
        this.recordingSeriesId = recordingSeriesId;
    }

    public void setSeriesId(SupplierIdDto seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setShowTypeChoice(CompanionV3ShowTypeChoice showTypeChoice)
    {
        this.showTypeChoice = showTypeChoice;
    }

    public void setStartDate(KompatInstant startDate)
    {
        this.startDate = startDate;
    }

    public void setStartTimeChoice(CompanionV3StartTimeChoice startTimeChoice)
    {
        this.startTimeChoice = startTimeChoice;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTvServiceChannelId(String tvServiceChannelId)
    {
        this.tvServiceChannelId = tvServiceChannelId;
    }

    @Override
    public SupplierIdDto seriesId()
    {
        return seriesId;
    }

    @Override
    public CompanionV3ShowTypeChoice showTypeChoice()
    {
        return showTypeChoice;
    }

    @Override
    public KompatInstant startDate()
    {
        return startDate;
    }

    @Override
    public CompanionV3StartTimeChoice startTimeChoice()
    {
        return startTimeChoice;
    }

    @Override
    public String title()
    {
        return title;
    }

    @Override
    public String tvServiceChannelId()
    {
        return tvServiceChannelId;
    }

    /**
     * Each Builder wraps one instance created up front; calls can come in any order and a later
     * call for the same property overwrites the earlier one.
     */
    public static class Builder
    {
        /**
         * Because this one object is what build returns, calling build twice yields the same
         * instance, and builder calls after build change an object already handed out.
         */
        private final SeriesRecordingV5MerlinDtoImpl instance = new SeriesRecordingV5MerlinDtoImpl();

        public Builder recordingSeriesId(String recordingSeriesId)
        {
            instance.setRecordingSeriesId(recordingSeriesId);
            return this;
        }

        public Builder epgSeriesId(String epgSeriesId)
        {
            instance.setEpgSeriesId(epgSeriesId);
            return this;
        }

        public Builder tvServiceChannelId(String tvServiceChannelId)
        {
            instance.setTvServiceChannelId(tvServiceChannelId);
            return this;
        }

        public Builder seriesId(SupplierIdDto seriesId)
        {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder channelId(SupplierIdDto channelId)
        {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder title(String title)
        {
            instance.setTitle(title);
            return this;
        }

        public Builder description(String description)
        {
            instance.setDescription(description);
            return this;
        }

        public Builder keepUntil(KeepUntil keepUntil)
        {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder keepAtMost(KeepAtMost keepAtMost)
        {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder showTypeChoice(CompanionV3ShowTypeChoice showTypeChoice)
        {
            instance.setShowTypeChoice(showTypeChoice);
            return this;
        }

        public Builder startTimeChoice(CompanionV3StartTimeChoice startTimeChoice)
        {
            instance.setStartTimeChoice(startTimeChoice);
            return this;
        }

        public Builder startDate(KompatInstant startDate)
        {
            instance.setStartDate(startDate);
            return this;
        }

        public Builder postPadding(SCRATCHDuration postPadding)
        {
            instance.setPostPadding(postPadding);
            return this;
        }

        /**
         * Defaults are applied here, at build time, so a null keepAtMost or showTypeChoice passed
         * to the builder is replaced rather than kept.
         */
        public SeriesRecordingV5MerlinDtoImpl build()
        {
            return instance.applyDefaults();
        }
    }

}
