/*
 * Mutable value object for a recording download checkout. It holds the four recording fields plus
 * expiration, player config, state, account id, udid and watch window, which come through
 * DownloadAssetCheckOut. It is filled through setters or copied from another
 * RecordingAssetCheckOut. The nested Builder can only start from such a copy, can only replace the
 * player config, and returns that same instance from build(). equals and hashCode cover all ten
 * fields through the accessors, in the same order, so objects that compare equal hash alike.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class RecordingAssetCheckOutImpl implements RecordingAssetCheckOut, SCRATCHCopyable
{
    /**
     * The primitive offsets are 0 on a new instance, so an offset that was never set cannot be
     * told apart from an offset of 0.
     */
    long endOffsetInSeconds;
    KompatInstant expiration;
    String npvrDownloadId;
    PlaybackSessionPlayerConfig playerConfig;
    String programId;
    long startOffsetInSeconds;
    State state;
    String tvAccountId;
    String udid;
    /**
     * Boxed, unlike the offsets, so it can be null. equals and hashCode treat null as a value of
     * its own.
     */
    Long watchWindowInMinutes;

    /**
     * Copies every field of object through copyFrom; a null object fails at the first accessor
     * call.
     */
    public RecordingAssetCheckOutImpl(RecordingAssetCheckOut object)
    {
        this();
        copyFrom(object);
    }

    public RecordingAssetCheckOutImpl()
    {
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        // Comparing getClass() means an instance of a subclass or of another
        // RecordingAssetCheckOut implementation never equals this one, even with identical fields.
        if ((other == null) || (getClass() != other.getClass()))
            return false;

        RecordingAssetCheckOut that = (RecordingAssetCheckOut) other;

        if (npvrDownloadId() != null ? !npvrDownloadId().equals(that.npvrDownloadId()) : that.npvrDownloadId() != null)
            return false;
        if (programId() != null ? !programId().equals(that.programId()) : that.programId() != null)
            return false;
        // The offsets are primitives, so they are compared with != instead of the null-safe equals
        // pattern used for the object fields.
        if (startOffsetInSeconds() != that.startOffsetInSeconds())
            return false;
        if (endOffsetInSeconds() != that.endOffsetInSeconds())
            return false;
        if (state() != null ? !state().equals(that.state()) : that.state() != null)
            return false;
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (expiration() != null ? !expiration().equals(that.expiration()) : that.expiration() != null)
            return false;
        if (watchWindowInMinutes() != null ? !watchWindowInMinutes().equals(that.watchWindowInMinutes()) : that.watchWindowInMinutes() != null)
            return false;
        if (udid() != null ? !udid().equals(that.udid()) : that.udid() != null)
            return false;
        if (playerConfig() != null ? !playerConfig().equals(that.playerConfig()) : that.playerConfig() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // With every object field null and both offsets 0, each step adds 0 to a running value of
        // 0, so the result is 0.
        int hashCode = npvrDownloadId() != null ? npvrDownloadId().hashCode() : 0;
        hashCode = 31 * hashCode + (programId() != null ? programId().hashCode() : 0);
        // Folds the high 32 bits of the long into the low 32 bits before the int cast, as
        // Long.hashCode does. An offset of 90 contributes 90, while -1 contributes 0 because its
        // two halves cancel.
        hashCode = 31 * hashCode + (int) (startOffsetInSeconds() ^ (startOffsetInSeconds() >>> 32));
        hashCode = 31 * hashCode + (int) (endOffsetInSeconds() ^ (endOffsetInSeconds() >>> 32));
        hashCode = 31 * hashCode + (state() != null ? state().hashCode() : 0);
        hashCode = 31 * hashCode + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        hashCode = 31 * hashCode + (expiration() != null ? expiration().hashCode() : 0);
        hashCode = 31 * hashCode + (watchWindowInMinutes() != null ? watchWindowInMinutes().hashCode() : 0);
        hashCode = 31 * hashCode + (udid() != null ? udid().hashCode() : 0);
        hashCode = 31 * hashCode + (playerConfig() != null ? playerConfig().hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString()
    {
        return "RecordingAssetCheckOut{" +
                "npvrDownloadId=" + npvrDownloadId +
                ", programId=" + programId +
                ", startOffsetInSeconds=" + startOffsetInSeconds +
                ", endOffsetInSeconds=" + endOffsetInSeconds +
                ", state=" + state +
                ", tvAccountId=" + tvAccountId +
                ", expiration=" + expiration +
                ", watchWindowInMinutes=" + watchWindowInMinutes +
                ", udid=" + udid +
                ", playerConfig=" + playerConfig +
                "}";
    }

    /**
     * Overwrites all ten fields from other. Nine are assigned as is. playerConfig is rebuilt as a
     * new PlaybackSessionPlayerConfigImpl from other's value, and null stays null. A null other
     * fails at its first accessor call.
     */
    public void copyFrom(RecordingAssetCheckOut other)
    {
        this.npvrDownloadId = other.npvrDownloadId();
        this.programId = other.programId();
        this.startOffsetInSeconds = other.startOffsetInSeconds();
        this.endOffsetInSeconds = other.endOffsetInSeconds();
        this.state = other.state();
        this.tvAccountId = other.tvAccountId();
        this.expiration = other.expiration();
        this.watchWindowInMinutes = other.watchWindowInMinutes();
        this.udid = other.udid();
        this.playerConfig = other.playerConfig() == null ? null : new PlaybackSessionPlayerConfigImpl(other.playerConfig());
    }

    /**
     * This is the only way to get a Builder, so every builder starts as a copy of an existing
     * checkout.
     */
    public static Builder builder(RecordingAssetCheckOut copy)
    {
        return new Builder(copy);
    }

    /**
     * Returns this unchanged, and build() passes through it.
     */
    public RecordingAssetCheckOutImpl applyDefaults()
    {
        return this;
    }

    @Override
    public long endOffsetInSeconds()
    {
        return endOffsetInSeconds;
    }

    @Override
    public KompatInstant expiration()
    {
        return expiration;
    }

    @Override
    public String npvrDownloadId()
    {
        return npvrDownloadId;
    }

    @Override
    public PlaybackSessionPlayerConfig playerConfig()
    {
        return playerConfig;
    }

    @Override
    public String programId()
    {
        return programId;
    }

    public void setEndOffsetInSeconds(long endOffsetInSeconds)
    {
        this.endOffsetInSeconds = endOffsetInSeconds;
    }

    public void setExpiration(KompatInstant expiration)
    {
        this.expiration = expiration;
    }

    public void setNpvrDownloadId(String npvrDownloadId)
    {
        this.npvrDownloadId = npvrDownloadId;
    }

    public void setPlayerConfig(PlaybackSessionPlayerConfig playerConfig)
    {
        this.playerConfig = playerConfig;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setStartOffsetInSeconds(long startOffsetInSeconds)
    {
        this.startOffsetInSeconds = startOffsetInSeconds;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public void setTvAccountId(String tvAccountId)
    {
        this.tvAccountId = tvAccountId;
    }

    public void setUdid(String udid)
    {
        this.udid = udid;
    }

    public void setWatchWindowInMinutes(Long watchWindowInMinutes)
    {
        this.watchWindowInMinutes = watchWindowInMinutes;
    }

    @Override
    public long startOffsetInSeconds()
    {
        return startOffsetInSeconds;
    }

    @Override
    public State state()
    {
        return state;
    }

    @Override
    public String tvAccountId()
    {
        return tvAccountId;
    }

    @Override
    public String udid()
    {
        return udid;
    }

    @Override
    public Long watchWindowInMinutes()
    {
        return watchWindowInMinutes;
    }

    public static class Builder
    {
        /**
         * Built from a copy, so replacing the player config never changes the source checkout.
         */
        private final RecordingAssetCheckOutImpl instance;

        public Builder(RecordingAssetCheckOut copy)
        {
            instance = new RecordingAssetCheckOutImpl(copy);
        }

        /**
         * Replaces the config copied from the source with value itself rather than a copy, and a
         * null value clears it.
         */
        public Builder playerConfig(PlaybackSessionPlayerConfig value)
        {
            instance.setPlayerConfig(value);
            return this;
        }

        /**
         * Returns the wrapped instance itself, so builder calls made after build change the object
         * already returned.
         */
        public RecordingAssetCheckOutImpl build()
        {
            return instance.applyDefaults();
        }
    }

}
