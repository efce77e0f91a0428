/*
 * Mutable value holder behind CastPlaybackInfo. CastPlaybackInfoMapper fills it through its
 * setters, and it is compared by value on both fields.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;

public class CastPlaybackInfoImpl implements CastPlaybackInfo
{
    String playbackSession;
    CastMediaInfo mediaInfo;

    /**
     * Equality requires the exact same runtime class, so another CastPlaybackInfo implementation
     * never equals this one. Each field is then compared null-safely through the getters.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        CastPlaybackInfo that = (CastPlaybackInfo)o;

        if (this.getPlaybackSession() != null ? !this.getPlaybackSession().equals(that.getPlaybackSession()) : that.getPlaybackSession() != null) return false;
        if (this.getMediaInfo() != null ? !this.getMediaInfo().equals(that.getMediaInfo()) : that.getMediaInfo() != null) return false;

        return true;
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, counting a null field
     * as 0. With both fields null the result is 0.
     */
    @Override
    public int hashCode()
    {
        int result = (this.getPlaybackSession() != null ? this.getPlaybackSession().hashCode() : 0);
        result = 31 * result + (this.getMediaInfo() != null ? this.getMediaInfo().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly, and a null field is appended as the text null.
     */
    @Override
    public String toString()
    {
        StringBuilder description = new StringBuilder("CastPlaybackInfo");
        description.append("{").append("playbackSession=").append(this.playbackSession).append(", ").append("mediaInfo=").append(this.mediaInfo).append("}");
        return description.toString();
    }


    @Override
    public String getPlaybackSession()
    {
        return this.playbackSession;
    }

    @Override
    public CastMediaInfo getMediaInfo()
    {
        return this.mediaInfo;
    }


    public void setPlaybackSession(String playbackSession)
    {
        this.playbackSession = playbackSession;
    }

    public void setMediaInfo(CastMediaInfo mediaInfo)
    {
        this.mediaInfo = mediaInfo;
    }


    /**
     * Returns this instance unchanged, so a mapper can call it after setting fields without
     * altering them.
     */
    public CastPlaybackInfoImpl applyDefaults()
    {
        return this;
    }
}
