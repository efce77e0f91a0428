/*
 * Mutable value holder for a single-recording request body, filled either by the mapper's setters
 * or through the nested Builder. Equality and hashing both cover all six fields through the
 * accessors and treat two nulls as equal, so the two stay consistent. applyDefaults changes
 * nothing here, yet both toObject and build call it last and return what it yields.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class ScheduleRecordingV5MerlinRequestBodyImpl implements ScheduleRecordingV5MerlinRequestBody
{
    /**
     * The fields have package access; the mapper in this package fills them through the setters
     * below.
     */
    SupplierIdDto programId;
    SupplierIdDto channelId;
    String tvServiceChannelId;
    KompatInstant startTime;
    String keepUntil;
    SCRATCHDuration postPadding;

    @Override
    public SupplierIdDto programId()
    {
        return programId;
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
    public KompatInstant startTime()
    {
        return startTime;
    }

    @Override
    public String getKeepUntil()
    {
        return keepUntil;
    }

    @Override
    public SCRATCHDuration postPadding()
    {
        return postPadding;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // getClass must match exactly, so a subclass instance never equals an instance of this
        // class, even with the same field values.
        if (o == null || getClass() != o.getClass())
            return false;
        ScheduleRecordingV5MerlinRequestBody that = (ScheduleRecordingV5MerlinRequestBody) o;
        // Each term is true when both sides are null, or when both are non-null and equal; the
        // chain stops at the first field that differs.
        return !(programId() != null ? !programId().equals(that.programId()) : that.programId() != null) && !(channelId() != null
                 ? !channelId().equals(that.channelId())
                 : that.channelId() != null) && !(tvServiceChannelId() != null ? !tvServiceChannelId().equals(that.tvServiceChannelId())
                                                  : that.tvServiceChannelId() != null) && !(startTime() != null ? !startTime().equals(that.startTime())
                                                                                            : that.startTime() != null) && !(getKeepUntil() != null ? !getKeepUntil().equals(that.getKeepUntil())
                                                                                                                             : that.getKeepUntil() != null) && !(postPadding() != null
                 ? !postPadding().equals(that.postPadding())
                 : that.postPadding() != null);

    }

    @Override
    public int hashCode()
    {
        // The usual 31-multiplier fold over the same six fields in equals' order, with null
        // counting as 0. For example, with only programId set and hashing to h, the five later
        // steps give h*31^5 = h*28629151, wrapping on int overflow.
        int result = programId() != null ? programId().hashCode() : 0;
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (tvServiceChannelId() != null ? tvServiceChannelId().hashCode() : 0);
        result = 31 * result + (startTime() != null ? startTime().hashCode() : 0);
        result = 31 * result + (getKeepUntil() != null ? getKeepUntil().hashCode() : 0);
        result = 31 * result + (postPadding() != null ? postPadding().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly; each value prints through its own toString, and nulls print
        // as null.
        return "ScheduleRecordingV5MerlinRequestBody{" +
               "programId=" + programId +
               ", channelId=" + channelId +
               ", tvServiceChannelId=" + tvServiceChannelId +
               ", startTime=" + startTime +
               ", keepUntil=" + keepUntil +
               ", postPadding=" + postPadding +
               '}';
    }

    /**
     * Returns this unchanged, so calling it from toObject or build leaves every field as it was.
     */
    public ScheduleRecordingV5MerlinRequestBodyImpl applyDefaults()
    {
        return this;
    }


    public static Builder builder()
    {
        return new Builder();
    }

    public void setProgramId(SupplierIdDto programId)
    {
        this.programId = programId;
    }

    public void setChannelId(SupplierIdDto channelId)
    {
        this.channelId = channelId;
    }

    public void setTvServiceChannelId(String tvServiceChannelId)
    {
        this.tvServiceChannelId = tvServiceChannelId;
    }

    public void setStartTime(KompatInstant startTime)
    {
        this.startTime = startTime;
    }

    public void setKeepUntil(String keepUntil)
    {
        this.keepUntil = keepUntil;
    }

    public void setPostPadding(SCRATCHDuration postPadding)
    {
        this.postPadding = postPadding;
    }

    public static class Builder
    {
        /**
         * One instance per builder: every setter writes into it and build returns that same
         * object. Calling build twice therefore yields the same body, and later builder calls
         * change a body already built.
         */
        private final ScheduleRecordingV5MerlinRequestBodyImpl instance = new ScheduleRecordingV5MerlinRequestBodyImpl();

        public Builder programId(SupplierIdDto programId)
        {
            instance.setProgramId(programId);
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

        public Builder startTime(KompatInstant startTime)
        {
            instance.setStartTime(startTime);
            return this;
        }

        public Builder keepUntil(String keepUntil)
        {
            instance.setKeepUntil(keepUntil);
            return this;
        }

        public Builder postPadding(SCRATCHDuration postPadding)
        {
            instance.setPostPadding(postPadding);
            return this;
        }

        public ScheduleRecordingV5MerlinRequestBodyImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
