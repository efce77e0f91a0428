/*
 * Holds the four values that pick out one fetched block of schedule items: start instant,
 * duration, block version and channel id. It gives them value semantics so the object can serve as
 * a map key. Instances are filled through setters, usually via the nested builder, which writes
 * into a single instance and returns that same instance from build. Equality and hash code both
 * cover all four fields, so two keys with the same values can stand in for each other.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class FetchScheduleItemCacheKeyImpl implements FetchScheduleItemCacheKey {
    /**
     * Fields are package-visible and mutable. Change none of them after the key has gone into a
     * hash-based collection, since hashCode would change and the entry could no longer be found.
     */
    KompatInstant startDate;
    int durationInMinutes;
    int blockVersion;
    String channelId;

    /**
     * Returns the instance unchanged. It is build's last step, so any default filling belongs
     * here.
     */
    public FetchScheduleItemCacheKeyImpl applyDefaults() {
        return this;
    }

    @Override
    public KompatInstant startDate() {
        return startDate;
    }

    public void setStartDate(KompatInstant startDate) {
        this.startDate = startDate;
    }

    @Override
    public int durationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    @Override
    public int blockVersion() {
        return blockVersion;
    }

    public void setBlockVersion(int blockVersion) {
        this.blockVersion = blockVersion;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an object of another class implementing the same interface is
        // never equal, even with identical values, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        FetchScheduleItemCacheKey that = (FetchScheduleItemCacheKey) o;

        // Null-safe comparison, so two keys with a null start date count as equal on this field,
        // and likewise for channel id below.
        if (startDate() != null ? !startDate().equals(that.startDate()) : that.startDate() != null) return false;
        if (durationInMinutes() != that.durationInMinutes()) return false;
        if (blockVersion() != that.blockVersion()) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: null start date, duration 60, version 2 and null channel id give 0, then
        // 31*0+60=60, then 31*60+2=1862, then 31*1862+0=57722.
        int result = startDate() != null ? startDate().hashCode() : 0;
        result = 31 * result + durationInMinutes();
        result = 31 * result + blockVersion();
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FetchScheduleItemCacheKey{startDate=" + startDate + ", durationInMinutes=" + durationInMinutes
                + ", blockVersion=" + blockVersion + ", channelId=" + channelId + "}";
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        /**
         * Created once per builder. Setters write into it and build hands it back without a copy,
         * so calling build twice yields the same object, and later builder calls change a key
         * already handed out.
         */
        private final FetchScheduleItemCacheKeyImpl instance;
        public Builder() {
            instance = new FetchScheduleItemCacheKeyImpl();
        }

        public Builder startDate(KompatInstant startDate) {
            instance.setStartDate(startDate);
            return this;
        }

        public Builder durationInMinutes(int durationInMinutes) {
            instance.setDurationInMinutes(durationInMinutes);
            return this;
        }

        public Builder blockVersion(int blockVersion) {
            instance.setBlockVersion(blockVersion);
            return this;
        }

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }

        public FetchScheduleItemCacheKeyImpl build() {
            return instance.applyDefaults();
        }
    }
}
