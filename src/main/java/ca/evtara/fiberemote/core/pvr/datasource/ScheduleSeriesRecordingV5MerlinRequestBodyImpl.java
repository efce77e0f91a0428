/*
 * Mutable value holder for a series-recording request body, created by same-package code through
 * the package-private constructor or by anyone through the nested Builder. equals and hashCode
 * cover all nine fields through the accessors and treat two nulls as equal. validateNonnull is a
 * separate check that callers must run themselves. build only calls applyDefaults, which returns
 * the instance unchanged, so a built body can hold null fields until validateNonnull is called.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSeriesRecordingV5MerlinRequestBodyImpl implements ScheduleSeriesRecordingV5MerlinRequestBody
{
    SupplierIdDto seriesId;
    SupplierIdDto channelId;
    String tvServiceChannelId;
    KompatInstant originalStartTime;
    SCRATCHDuration postPadding;
    String keepUntil;
    /**
     * Boxed, so it can hold null; validateNonnull does not check it, so a body passes validation
     * without it.
     */
    Integer keepAtMost;
    String startTimeChoice;
    String showTypeChoice;

    /**
     * Package-private, so code outside this package gets an instance only through builder().
     */
    ScheduleSeriesRecordingV5MerlinRequestBodyImpl()
    {
    }

    @Override
    public SupplierIdDto seriesId()
    {
        return seriesId;
    }

    @Override
    public SupplierIdDto channelId()
    {
        return channelId;
    }

    @Override
    public String tvServiceChannelId()
    {
        return tvServiceChannelId;
    }

    @Override
    public KompatInstant originalStartTime()
    {
        return originalStartTime;
    }

    @Override
    public SCRATCHDuration postPadding()
    {
        return postPadding;
    }

    @Override
    public String keepUntil()
    {
        return keepUntil;
    }

    @Override
    public Integer keepAtMost()
    {
        return keepAtMost;
    }

    @Override
    public String startTimeChoice()
    {
        return startTimeChoice;
    }

    @Override
    public String showTypeChoice()
    {
        return showTypeChoice;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // getClass must match exactly, so a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass())
            return false;
        ScheduleSeriesRecordingV5MerlinRequestBody that = (ScheduleSeriesRecordingV5MerlinRequestBody) o;
        // Nine null-safe field comparisons joined by &&; the result is true only when every pair
        // is both null or equal.
        return !(seriesId() != null ? !seriesId().equals(that.seriesId()) : that.seriesId() != null) && !(channelId() != null
                 ? !channelId().equals(that.channelId())
                 : that.channelId() != null) && !(tvServiceChannelId() != null ? !tvServiceChannelId().equals(that.tvServiceChannelId())
                                                  : that.tvServiceChannelId() != null) && !(originalStartTime() != null ? !originalStartTime().equals(that.originalStartTime())
                                                                                            : that.originalStartTime() != null) && !(postPadding() != null ? !postPadding().equals(that.postPadding())
                                                                                                                                     : that.postPadding() != null) && !(keepUntil() != null ? !keepUntil().equals(that.keepUntil())
                                                                                                                                                                        : that.keepUntil() != null) && !(keepAtMost() != null ? !keepAtMost().equals(that.keepAtMost())
                                                                                                                                                                                                          : that.keepAtMost() != null) && !(startTimeChoice() != null ? !startTimeChoice().equals(that.startTimeChoice())
                                                                                                                                                                                                                                                            : that.startTimeChoice() != null) && !(showTypeChoice() != null ? !showTypeChoice().equals(that.showTypeChoice())
                                                                                                                                                                                                                                                                                                                            : that.showTypeChoice() != null);

    }

    @Override
    public int hashCode()
    {
        // The same 31-multiplier fold over the nine fields in equals' order, with null counting as
        // 0. With only seriesId set and hashing to h, the eight later steps give h*31^8, wrapping
        // on int overflow.
        int result = seriesId() != null ? seriesId().hashCode() : 0;
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (tvServiceChannelId() != null ? tvServiceChannelId().hashCode() : 0);
        result = 31 * result + (originalStartTime() != null ? originalStartTime().hashCode() : 0);
        result = 31 * result + (postPadding() != null ? postPadding().hashCode() : 0);
        result = 31 * result + (keepUntil() != null ? keepUntil().hashCode() : 0);
        result = 31 * result + (keepAtMost() != null ? keepAtMost().hashCode() : 0);
        result = 31 * result + (startTimeChoice() != null ? startTimeChoice().hashCode() : 0);
        result = 31 * result + (showTypeChoice() != null ? showTypeChoice().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly; nulls print as null.
        return "ScheduleSeriesRecordingV5MerlinRequestBody{" +
               "seriesId=" + seriesId +
               ", channelId=" + channelId +
               ", tvServiceChannelId=" + tvServiceChannelId +
               ", originalStartTime=" + originalStartTime +
               ", postPadding=" + postPadding +
               ", keepUntil=" + keepUntil +
               ", keepAtMost=" + keepAtMost +
               ", startTimeChoice=" + startTimeChoice +
               ", showTypeChoice=" + showTypeChoice +
               '}';
    }

    /**
     * Checks eight of the nine fields, all except keepAtMost, and returns this for chaining when
     * none of them is null.
     */
    public ScheduleSeriesRecordingV5MerlinRequestBody validateNonnull()
    {
        // Names are collected before any throw, so a single exception reports every null field at
        // once.
        List<String> nullFields = new ArrayList<String>();
        if (seriesId() == null)
        {
            nullFields.add("seriesId");
        }
        if (channelId() == null)
        {
            nullFields.add("channelId");
        }
        if (tvServiceChannelId() == null)
        {
            nullFields.add("tvServiceChannelId");
        }
        if (originalStartTime() == null)
        {
            nullFields.add("originalStartTime");
        }
        if (postPadding() == null)
        {
            nullFields.add("postPadding");
        }
        if (keepUntil() == null)
        {
            nullFields.add("keepUntil");
        }
        if (startTimeChoice() == null)
        {
            nullFields.add("startTimeChoice");
        }
        if (showTypeChoice() == null)
        {
            nullFields.add("showTypeChoice");
        }
        // The message lists names in check order; for example, with channelId and keepUntil null
        // it reads "Null nonnull fields: channelId, keepUntil".
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Returns this unchanged; build calls it and nothing else.
     */
    public ScheduleSeriesRecordingV5MerlinRequestBodyImpl applyDefaults()
    {
        return this;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public void setSeriesId(SupplierIdDto seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setChannelId(SupplierIdDto channelId)
    {
        this.channelId = channelId;
    }

    public void setTvServiceChannelId(String tvServiceChannelId)
    {
        this.tvServiceChannelId = tvServiceChannelId;
    }

    public void setOriginalStartTime(KompatInstant originalStartTime)
    {
        this.originalStartTime = originalStartTime;
    }

    public void setPostPadding(SCRATCHDuration postPadding)
    {
        this.postPadding = postPadding;
    }

    public void setKeepUntil(String keepUntil)
    {
        this.keepUntil = keepUntil;
    }

    public void setKeepAtMost(Integer keepAtMost)
    {
        this.keepAtMost = keepAtMost;
    }

    public void setStartTimeChoice(String startTimeChoice)
    {
        this.startTimeChoice = startTimeChoice;
    }

    public void setShowTypeChoice(String showTypeChoice)
    {
        this.showTypeChoice = showTypeChoice;
    }

    public static class Builder
    {
        /**
         * One instance per builder: each setter writes into it and build returns that same object,
         * so later builder calls change a body already built.
         */
        private final ScheduleSeriesRecordingV5MerlinRequestBodyImpl instance = new ScheduleSeriesRecordingV5MerlinRequestBodyImpl();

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

        public Builder tvServiceChannelId(String tvServiceChannelId)
        {
            instance.setTvServiceChannelId(tvServiceChannelId);
            return this;
        }

        public Builder originalStartTime(KompatInstant originalStartTime)
        {
            instance.setOriginalStartTime(originalStartTime);
            return this;
        }

        public Builder postPadding(SCRATCHDuration postPadding)
        {
            instance.setPostPadding(postPadding);
            return this;
        }

        public Builder keepUntil(String keepUntil)
        {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder keepAtMost(Integer keepAtMost)
        {
            instance.setKeepAtMost(keepAtMost);
            return this;
        }

        public Builder startTimeChoice(String startTimeChoice)
        {
            instance.setStartTimeChoice(startTimeChoice);
            return this;
        }

        public Builder showTypeChoice(String showTypeChoice)
        {
            instance.setShowTypeChoice(showTypeChoice);
            return this;
        }

        /**
         * Returns the shared instance without calling validateNonnull, so required fields are not
         * enforced at this point.
         */
        public ScheduleSeriesRecordingV5MerlinRequestBodyImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
