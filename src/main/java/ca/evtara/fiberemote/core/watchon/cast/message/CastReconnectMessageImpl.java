/*
 * Mutable holder for the reconnect state: two primitive flags and a nullable session string.
 * CastReconnectMessageMapper fills it, and it is compared by value.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

public class CastReconnectMessageImpl implements CastReconnectMessage
{
    /**
     * The flags are primitives, so they default to false and can never be null.
     */
    boolean isCasting;
    boolean isEasAlertActive;
    String playbackSession;

    @Override
    public boolean equals(Object o)
    {
        // Requires the same runtime class. The flags are compared with != and the session
        // null-safely with equals.
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        CastReconnectMessage that = (CastReconnectMessage)o;

        if (this.isCasting() != that.isCasting()) return false;
        if (this.isEasAlertActive() != that.isEasAlertActive()) return false;
        if (this.getPlaybackSession() != null ? !this.getPlaybackSession().equals(that.getPlaybackSession()) : that.getPlaybackSession() != null) return false;

        return true;
    }

    /**
     * The flags contribute 1 or 0 and the session its hash or 0, folded together with 31. For
     * casting true, alert false and session null, the steps give 1, then 31, then 961.
     */
    @Override
    public int hashCode()
    {
        int result = (this.isCasting() ? 1 : 0);
        result = 31 * result + (this.isEasAlertActive() ? 1 : 0);
        result = 31 * result + (this.getPlaybackSession() != null ? this.getPlaybackSession().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // A null session is appended as the text null.
        StringBuilder description = new StringBuilder("CastReconnectMessage");
        description.append("{").append("isCasting=").append(this.isCasting).append(", ").append("isEasAlertActive=").append(this.isEasAlertActive).append(", ").append("playbackSession=").append(this.playbackSession).append("}");
        return description.toString();
    }


    @Override
    public boolean isCasting()
    {
        return this.isCasting;
    }

    @Override
    public boolean isEasAlertActive()
    {
        return this.isEasAlertActive;
    }

    @Override
    public String getPlaybackSession()
    {
        return this.playbackSession;
    }


    public void setIsCasting(boolean isCasting)
    {
        this.isCasting = isCasting;
    }

    public void setIsEasAlertActive(boolean isEasAlertActive)
    {
        this.isEasAlertActive = isEasAlertActive;
    }

    public void setPlaybackSession(String playbackSession)
    {
        this.playbackSession = playbackSession;
    }


    /**
     * Returns this instance unchanged.
     */
    public CastReconnectMessageImpl applyDefaults()
    {
        return this;
    }
}
