/*
 * Mutable holder for a channel id, channel format and schedule item, filled through setters or the
 * nested Builder, whose build returns its own instance. Equality and hashing use all three fields
 * through the getters, with null matching only null.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.epg.entity.CompanionWSChannelFormat;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsScheduleItem;

public class TrendingProgramScheduleImpl implements TrendingProgramSchedule
{
    /**
     * Fields are package-private with no defaults, so any left unset stays null.
     */
    String channelId;
CompanionWSChannelFormat format;
CompanionWsScheduleItem schedule;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Only an object of exactly this runtime class can be equal; other TrendingProgramSchedule
        // implementations are not.
        if (o == null || getClass() != o.getClass()) return false;

        TrendingProgramSchedule that = (TrendingProgramSchedule) o;

        // Fields are checked in the order channel id, format, schedule, and the first mismatch
        // returns false.
        if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null)
            return false;
        if (getFormat() != null ? !getFormat().equals(that.getFormat()) : that.getFormat() != null)
            return false;
        if (getSchedule() != null ? !getSchedule().equals(that.getSchedule()) : that.getSchedule() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = getChannelId() != null ? getChannelId().hashCode() : 0;
        result = 31 * result + (getFormat() != null ? getFormat().hashCode() : 0);
        // Folds three hashes with 31: channel id hash 1, format hash 2 and schedule hash 3 give
        // (31 * 1 + 2) * 31 + 3 = 1026.
        result = 31 * result + (getSchedule() != null ? getSchedule().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters; null fields print as the text
        // null.
        return "TrendingProgramSchedule{" +
            "channelId=" + this.channelId +", " + "format=" + this.format +", " + "schedule=" + this.schedule +
        "}";
    }

    public static class Builder
    {
        /**
         * Every setter call on the builder writes straight into this instance, and build returns
         * it after applyDefaults.
         */
        private final TrendingProgramScheduleImpl instance = new TrendingProgramScheduleImpl();

        public Builder channelId(String channelId)
        {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder format(CompanionWSChannelFormat format)
        {
            instance.setFormat(format);
            return this;
        }

        public Builder schedule(CompanionWsScheduleItem schedule)
        {
            instance.setSchedule(schedule);
            return this;
        }

        public TrendingProgramScheduleImpl build()
        {
            return instance.applyDefaults();
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Leaves all fields unchanged and returns this.
     */
    public TrendingProgramScheduleImpl applyDefaults()
    {
        return this;
    }

    

    @Override
    public String getChannelId()
    {
        return channelId;
    }

    @Override
    public CompanionWSChannelFormat getFormat()
    {
        return format;
    }

    @Override
    public CompanionWsScheduleItem getSchedule()
    {
        return schedule;
    }

    

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setFormat(CompanionWSChannelFormat format)
    {
        this.format = format;
    }

    public void setSchedule(CompanionWsScheduleItem schedule)
    {
        this.schedule = schedule;
    }
}
