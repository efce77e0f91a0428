/*
 * Mutable holder for one playback session, keyed by a required TV account id and filled through
 * setters. It holds the streaming id, session type, owner and user token, the list of
 * time-windowed policies, the bookmark, tbr state, playable offsets, and live-buffer and npvr
 * asset instants. Reads go through the PlaybackSession interface, and only some setters are
 * interface overrides. The bookmark getter is floored at the playable start offset, and equality
 * uses only a subset of the fields.
 */
package ca.evtara.fiberemote.core.playback.entity.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PlaybackSessionImpl implements PlaybackSession
{
    /**
     * The only field fixed at construction. equals and hashCode call methods on it with no null
     * check, so it depends on the Validate.notNull call in the constructor.
     */
    private final String tvAccountId;
    private String streamingId;
    private PlaybackSessionType playbackSessionType;
    private String azukiOwnerUID;
    private String azukiUserToken;
    /**
     * Each entry carries a start and end window, so PlaybackPolicyUtils.getCurrentPolicy can pick
     * the active one from this list. It is stored and returned as the same reference.
     */
    private List<PlaybackPolicy> playbackPolicies;
    /**
     * Holds the raw value as set. getBookmarkInSeconds applies the start-offset floor, but equals
     * and hashCode compare this raw value.
     */
    private int bookmarkInSeconds;
    private boolean isTbrActive;
    private int tbrRemainingTime;
    private boolean hasPositionOffsetsValue;
    /**
     * Defaults to 0, in which case the bookmark floor changes only negative stored bookmarks.
     */
    private int playableStartOffsetInSeconds;
    private int playableEndOffsetInSeconds;
    private KompatInstant npvrAssetStartTime;
    /**
     * Instants in this class are stored and returned by reference, without the cloneDate pass that
     * PlaybackPolicyImpl applies.
     */
    private KompatInstant liveBufferStartTime;
    private KompatInstant liveBufferEpgCurrentTime;
    private int liveBufferTimeShiftInSeconds;
    private PlaybackSessionPlayerConfig playerConfig;
    private List<Policy> policies;

    public PlaybackSessionImpl(String tvAccountId)
    {
        this.tvAccountId = Validate.notNull(tvAccountId);
    }

    /**
     * Never returns less than the playable start offset. With an offset of 30, a stored bookmark
     * of 10 returns 30 and a stored bookmark of 45 returns 45.
     */
    @Override
    public int getBookmarkInSeconds()
    {
        return Math.max(playableStartOffsetInSeconds, bookmarkInSeconds);
    }

    /**
     * Compares only the bookmark, account id, tbr remaining time, streaming id, session type,
     * owner, token, player config and policy list. Sessions that differ only in the tbr-active
     * flag, offsets, position-offset flag, live-buffer or npvr times count as equal.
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

        PlaybackSessionImpl that = (PlaybackSessionImpl) o;

        if (bookmarkInSeconds != that.bookmarkInSeconds)
        {
            return false;
        }
        if (!tvAccountId.equals(that.tvAccountId))
        {
            return false;
        }
        if (tbrRemainingTime != that.tbrRemainingTime)
        {
            return false;
        }
        if (streamingId != null ? !streamingId.equals(that.streamingId) : that.streamingId != null)
        {
            return false;
        }
        if (playbackSessionType != that.playbackSessionType)
        {
            return false;
        }
        if (azukiOwnerUID != null ? !azukiOwnerUID.equals(that.azukiOwnerUID) : that.azukiOwnerUID != null)
        {
            return false;
        }
        if (azukiUserToken != null ? !azukiUserToken.equals(that.azukiUserToken) : that.azukiUserToken != null)
        {
            return false;
        }
        if (playerConfig != null ? !playerConfig.equals(that.playerConfig) : that.playerConfig != null)
        {
            return false;
        }
        return playbackPolicies != null ? playbackPolicies.equals(that.playbackPolicies) : that.playbackPolicies == null;
    }

    /**
     * Hashes the same nine fields that equals compares, so equal sessions get equal hashes; the
     * order of the fields differs from equals, which does not affect that consistency.
     */
    @Override
    public int hashCode()
    {
        int result = tvAccountId.hashCode();
        result = 31 * result + (streamingId != null ? streamingId.hashCode() : 0);
        result = 31 * result + (playbackSessionType != null ? playbackSessionType.hashCode() : 0);
        result = 31 * result + (azukiOwnerUID != null ? azukiOwnerUID.hashCode() : 0);
        result = 31 * result + (azukiUserToken != null ? azukiUserToken.hashCode() : 0);
        result = 31 * result + (playbackPolicies != null ? playbackPolicies.hashCode() : 0);
        result = 31 * result + (playerConfig != null ? playerConfig.hashCode() : 0);
        result = 31 * result + tbrRemainingTime;
        result = 31 * result + bookmarkInSeconds;
        return result;
    }

    @Override
    public String toString()
    {
        return "PlaybackSessionImpl{" +
                "tvAccountId='" + tvAccountId + '\'' +
                ", streamingId='" + streamingId + '\'' +
                ", playbackSessionType=" + playbackSessionType +
                ", azukiOwnerUID='" + azukiOwnerUID + '\'' +
                ", azukiUserToken='" + azukiUserToken + '\'' +
                ", playbackPolicies=" + playbackPolicies +
                ", bookmark=" + bookmarkInSeconds +
                ", isTbrActive=" + isTbrActive +
                ", tbrRemainingTime=" + tbrRemainingTime +
                ", startOffset=" + playableStartOffsetInSeconds +
                ", endOffset=" + playableEndOffsetInSeconds +
                ", npvrAssetStartTime=" + npvrAssetStartTime +
                ", playerConfig=" + playerConfig +
                '}';
    }

    @Override
    public KompatInstant getLiveBufferEpgCurrentTime()
    {
        return liveBufferEpgCurrentTime;
    }

    @Override
    public KompatInstant getLiveBufferStartTime()
    {
        return liveBufferStartTime;
    }

    @Override
    public int getLiveBufferTimeShiftInSeconds()
    {
        return liveBufferTimeShiftInSeconds;
    }

    @Override
    public KompatInstant getNpvrAssetStartTime()
    {
        return npvrAssetStartTime;
    }

    @Override
    public int getPlayableEndOffsetInSeconds()
    {
        return playableEndOffsetInSeconds;
    }

    @Override
    public int getPlayableStartOffsetInSeconds()
    {
        return playableStartOffsetInSeconds;
    }

    @Override
    public List<PlaybackPolicy> getPlaybackPolicies()
    {
        return playbackPolicies;
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return playbackSessionType;
    }

    @Override
    public PlaybackSessionPlayerConfig getPlayerConfig()
    {
        return playerConfig;
    }

    @Override
    public String getStreamingId()
    {
        return streamingId;
    }

    @Override
    public int getTbrRemainingTime()
    {
        return tbrRemainingTime;
    }

    @Override
    public String getTvAccountId()
    {
        return tvAccountId;
    }

    /**
     * The value comes only from setHasPositionOffsets and is not derived from the offset fields,
     * so it can be false while the offsets are non-zero.
     */
    @Override
    public boolean hasPositionOffsets()
    {
        return hasPositionOffsetsValue;
    }

    @Override
    public boolean isTbrActive()
    {
        return isTbrActive;
    }

    @Override
    public void setBookmarkInSeconds(int bookmarkInSeconds)
    {
        this.bookmarkInSeconds = bookmarkInSeconds;
    }

    public void setHasPositionOffsets(boolean hasPositionOffsetsValue)
    {
        this.hasPositionOffsetsValue = hasPositionOffsetsValue;
    }

    @Override
    public void setLiveBufferEpgCurrentTime(KompatInstant liveBufferEpgCurrentTime)
    {
        this.liveBufferEpgCurrentTime = liveBufferEpgCurrentTime;
    }

    public void setLiveBufferStartTime(KompatInstant liveBufferStartTime)
    {
        this.liveBufferStartTime = liveBufferStartTime;
    }

    @Override
    public void setLiveBufferTimeShiftInSeconds(int liveBufferTimeShiftInSeconds)
    {
        this.liveBufferTimeShiftInSeconds = liveBufferTimeShiftInSeconds;
    }

    public void setNpvrAssetStartTime(KompatInstant npvrAssetStartTime)
    {
        this.npvrAssetStartTime = npvrAssetStartTime;
    }

    /**
     * Stores into azukiOwnerUID, which this class reads back only in equals, hashCode and
     * toString.
     */
    public void setOwnerId(String ownerId)
    {
        this.azukiOwnerUID = ownerId;
    }

    public void setPlayableEndOffsetInSeconds(int playableEndOffsetInSeconds)
    {
        this.playableEndOffsetInSeconds = playableEndOffsetInSeconds;
    }

    public void setPlayableStartOffsetInSeconds(int playableStartOffsetInSeconds)
    {
        this.playableStartOffsetInSeconds = playableStartOffsetInSeconds;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list alter this session's equals
     * and hashCode results.
     */
    public void setPlaybackPolicies(List<PlaybackPolicy> playbackPolicies)
    {
        this.playbackPolicies = playbackPolicies;
    }

    public void setPlaybackSessionType(PlaybackSessionType playbackSessionType)
    {
        this.playbackSessionType = playbackSessionType;
    }

    @Override
    public void setPlayerConfig(PlaybackSessionPlayerConfig playerConfig)
    {
        this.playerConfig = playerConfig;
    }

    public void setStreamingId(String streamingId)
    {
        this.streamingId = streamingId;
    }

    /**
     * Unlike tbrRemainingTime, this flag takes no part in equals or hashCode.
     */
    public void setTbrActive(boolean tbrActive)
    {
        isTbrActive = tbrActive;
    }

    public void setTbrRemainingTime(int tbrRemainingTime)
    {
        this.tbrRemainingTime = tbrRemainingTime;
    }

    /**
     * Stores into azukiUserToken, which is part of equality and, like the owner id, has no getter
     * in this class.
     */
    public void setUserToken(String userToken)
    {
        this.azukiUserToken = userToken;
    }
}
