/*
 * Holds one time-windowed playback rule: a start and end instant, a rating identifier and advisory
 * list, blackout and end-of-media flags, program and asset ids, a player config, a bit-rate cap
 * and rights. Setters fill it and the PlaybackPolicy getters read it back. Both instants pass
 * through cloneDate when written and when read. Rating and advisory reads use defaultString and
 * defaultList with fallbacks. equals and hashCode cover the same eleven raw fields, and
 * PlaybackPolicyUtils.getCurrentPolicy picks a policy by its start and end window.
 */
package ca.evtara.fiberemote.core.playback.entity.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PlaybackPolicyImpl implements PlaybackPolicy
{
    /**
     * Inclusive start of the window in which PlaybackPolicyUtils.getCurrentPolicy selects this
     * policy; the matching endTime bound is exclusive.
     */
    private KompatInstant startTime;
    private KompatInstant endTime;
    private String ratingIdentifier;
    private List<String> advisories;
    private boolean regionalBlackout;
    private String programId;
    private String assetId;
    private boolean isEndOfMedia;
    private PlaybackSessionPlayerConfig playerConfig;
    /**
     * Stays 0 until setMaxBitRate is called, and is part of equals and hashCode.
     */
    private int maxBitRate;
    private RightsRegulated rights;

    @Override
    public KompatInstant getStartTime()
    {
        // Reads and writes of both instants go through cloneDate, while equals, hashCode and
        // toString use the stored field directly.
        return SCRATCHDateUtils.cloneDate(startTime);
    }

    public void setStartTime(KompatInstant startTime)
    {
        this.startTime = SCRATCHDateUtils.cloneDate(startTime);
    }

    @Override
    public KompatInstant getEndTime()
    {
        return SCRATCHDateUtils.cloneDate(endTime);
    }

    public void setEndTime(KompatInstant endTime)
    {
        this.endTime = SCRATCHDateUtils.cloneDate(endTime);
    }

    @Override
    public String getRatingIdentifier()
    {
        return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // The fallback is RatedContent.NO_ADVISORY_IDENTIFIERS. setAdvisories keeps the caller's
        // list reference, and equals and hashCode use that stored list.
        return CollectionsUtils.defaultList(advisories, RatedContent.NO_ADVISORY_IDENTIFIERS);
    }

    /**
     * A policy carries no display rating, only the rating identifier.
     */
    @Override
    public String getDisplayRating()
    {
        return "";
    }

    /**
     * Because it uses getClass rather than instanceof, a subclass instance never equals a
     * PlaybackPolicyImpl. Fields are compared raw, not through the getters' fallbacks or
     * cloneDate.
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

        PlaybackPolicyImpl that = (PlaybackPolicyImpl) o;

        if (regionalBlackout != that.regionalBlackout)
        {
            return false;
        }
        if (isEndOfMedia != that.isEndOfMedia)
        {
            return false;
        }
        if (maxBitRate != that.maxBitRate)
        {
            return false;
        }
        // Each reference field matches when both are null or when its equals holds; for example,
        // two policies whose startTime was never set pass this check.
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
        {
            return false;
        }
        if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null)
        {
            return false;
        }
        if (ratingIdentifier != null ? !ratingIdentifier.equals(that.ratingIdentifier) : that.ratingIdentifier != null)
        {
            return false;
        }
        if (advisories != null ? !advisories.equals(that.advisories) : that.advisories != null)
        {
            return false;
        }
        if (programId != null ? !programId.equals(that.programId) : that.programId != null)
        {
            return false;
        }
        if (assetId != null ? !assetId.equals(that.assetId) : that.assetId != null)
        {
            return false;
        }

        if (playerConfig != null ? !playerConfig.equals(that.playerConfig) : that.playerConfig != null)
        {
            return false;
        }

        return rights != null ? rights.equals(that.rights) : that.rights == null;

    }

    /**
     * Folds the same eleven fields as equals with the multiplier 31, so equal policies get equal
     * hashes; a boolean adds 1 or 0 and a null field adds 0.
     */
    @Override
    public int hashCode()
    {
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (ratingIdentifier != null ? ratingIdentifier.hashCode() : 0);
        result = 31 * result + (advisories != null ? advisories.hashCode() : 0);
        result = 31 * result + (regionalBlackout ? 1 : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (assetId != null ? assetId.hashCode() : 0);
        result = 31 * result + (isEndOfMedia ? 1 : 0);
        result = 31 * result + (playerConfig != null ? playerConfig.hashCode() : 0);
        result = 31 * result + maxBitRate;
        result = 31 * result + (rights != null ? rights.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "PlaybackPolicyImpl{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", ratingIdentifier='" + ratingIdentifier + '\'' +
                ", advisories=" + advisories +
                ", regionalBlackout=" + regionalBlackout +
                ", programId='" + programId + '\'' +
                ", assetId='" + assetId + '\'' +
                ", playerConfig='" + playerConfig + '\'' +
                ", isEndOfMedia=" + isEndOfMedia +
                '}';
    }

    @Override
    public int getMaxBitRate()
    {
        return maxBitRate;
    }

    @Override
    public PlaybackSessionPlayerConfig getPlayerConfig()
    {
        return playerConfig;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    public void setAdvisories(List<String> advisories)
    {
        this.advisories = advisories;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    public void setEndOfMedia(boolean endOfMedia)
    {
        isEndOfMedia = endOfMedia;
    }

    public void setMaxBitRate(int maxBitRate)
    {
        this.maxBitRate = maxBitRate;
    }

    public void setPlayerConfig(PlaybackSessionPlayerConfig playerConfig)
    {
        this.playerConfig = playerConfig;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setRatingIdentifier(String ratingIdentifier)
    {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setRegionalBlackout(boolean regionalBlackout)
    {
        this.regionalBlackout = regionalBlackout;
    }

    /**
     * Every setter here changes a field used by equals and hashCode, so a policy changed after it
     * was put in a hash-based set or map stays filed under its old hash.
     */
    public void setRights(RightsRegulated rights)
    {
        this.rights = rights;
    }
}
