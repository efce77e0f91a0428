/*
 * Mutable holder of two strings and three instants, filled field by field or copied from any other
 * implementation of the same interface. copyFrom pulls every value through the source's accessors,
 * and the copy constructor runs it after the no-argument constructor. The Builder either starts
 * empty or starts from such a copy, so building from an existing value never alters that value.
 * equals, hashCode and toString cover all five fields in the same order.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class LivePauseBufferInfoImpl implements LivePauseBufferInfo, SCRATCHCopyable {
    String channelId;
    KompatInstant epgCurrentTime;
    KompatInstant now;
    KompatInstant playbackStartTime;
    String tvAccountId;

    /**
     * The copy is shallow, so the strings and instants are shared with the source, not duplicated.
     * A null argument throws NullPointerException when copyFrom calls the first accessor.
     */
    public LivePauseBufferInfoImpl(LivePauseBufferInfo livePauseBufferInfo) {
        this();
        copyFrom(livePauseBufferInfo);
    }

    public LivePauseBufferInfoImpl() {
    }

    /**
     * Only instances of exactly this class can be equal. Fields are compared in the same order as
     * hashCode, and two nulls count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LivePauseBufferInfo that = (LivePauseBufferInfo) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) return false;
        if (channelId() != null ? !channelId().equals(that.channelId()) : that.channelId() != null) return false;
        if (playbackStartTime() != null ? !playbackStartTime().equals(that.playbackStartTime()) : that.playbackStartTime() != null) return false;
        if (epgCurrentTime() != null ? !epgCurrentTime().equals(that.epgCurrentTime()) : that.epgCurrentTime() != null) return false;
        if (now() != null ? !now().equals(that.now()) : that.now() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from tvAccountId and folds in each later field after multiplying by 31, with null
        // adding 0. For example, take tvAccountId hashing to 2, channelId to 3 and the rest null.
        // That gives 2, then 31*2+3 = 65, then 2015, 62465 and 1936415.
        int result = (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (channelId() != null ? channelId().hashCode() : 0);
        result = 31 * result + (playbackStartTime() != null ? playbackStartTime().hashCode() : 0);
        result = 31 * result + (epgCurrentTime() != null ? epgCurrentTime().hashCode() : 0);
        result = 31 * result + (now() != null ? now().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors, so a subclass overriding an
        // accessor would not change this text.
        String tvAccountId = this.tvAccountId;
        String channelId = this.channelId;
        KompatInstant playbackStartTime = this.playbackStartTime;
        KompatInstant epgCurrentTime = this.epgCurrentTime;
        KompatInstant now = this.now;
        return "LivePauseBufferInfo{" +
            "tvAccountId=" + tvAccountId +
            ", channelId=" + channelId +
            ", playbackStartTime=" + playbackStartTime +
            ", epgCurrentTime=" + epgCurrentTime +
            ", now=" + now +
            "}";
    }

    /**
     * Overwrites all five fields, including with nulls taken from the source, so no earlier value
     * survives a copy.
     */
    public void copyFrom(LivePauseBufferInfo livePauseBufferInfo) {
        tvAccountId = livePauseBufferInfo.tvAccountId();
        channelId = livePauseBufferInfo.channelId();
        playbackStartTime = livePauseBufferInfo.playbackStartTime();
        epgCurrentTime = livePauseBufferInfo.epgCurrentTime();
        now = livePauseBufferInfo.now();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts the builder from a copy of the given value, so later builder calls leave the source
     * untouched.
     */
    public static Builder builder(LivePauseBufferInfo livePauseBufferInfo) {
        return new Builder(livePauseBufferInfo);
    }

    public LivePauseBufferInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public KompatInstant epgCurrentTime() {
        return epgCurrentTime;
    }

    @Override
    public KompatInstant now() {
        return now;
    }

    @Override
    public KompatInstant playbackStartTime() {
        return playbackStartTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEpgCurrentTime(KompatInstant epgCurrentTime) {
        this.epgCurrentTime = epgCurrentTime;
    }

    public void setNow(KompatInstant now) {
        this.now = now;
    }

    public void setPlaybackStartTime(KompatInstant playbackStartTime) {
        this.playbackStartTime = playbackStartTime;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }
    /**
     * Wraps one instance chosen at construction and mutates it through the setters.
     */
    public static class Builder {
        private final LivePauseBufferInfoImpl instance;

        public Builder() {
            instance = new LivePauseBufferInfoImpl();
        }

        public Builder(LivePauseBufferInfo livePauseBufferInfo) {
            instance = new LivePauseBufferInfoImpl(livePauseBufferInfo);
        }

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder channelId(String channelId) {
            instance.setChannelId(channelId);
            return this;
        }

        public Builder playbackStartTime(KompatInstant playbackStartTime) {
            instance.setPlaybackStartTime(playbackStartTime);
            return this;
        }

        public Builder epgCurrentTime(KompatInstant epgCurrentTime) {
            instance.setEpgCurrentTime(epgCurrentTime);
            return this;
        }

        public Builder now(KompatInstant now) {
            instance.setNow(now);
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so builder calls made after build
         * still change it.
         */
        public LivePauseBufferInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
