/*
 * Holds one EPG schedule item as a mutable data object with public fields, exposed read-only
 * through the EpgScheduleItem getters. Some getters derive values: the end date is start plus
 * duration, validity is checked from start date and duration, and a null rating becomes an empty
 * string. The card route is built from those getters. equals and hashCode compare every field,
 * including rights and artworks, so the two must be changed together when a field is added.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class ScheduleItemDto implements EpgScheduleItem {
    /**
     * Fixed for every instance, so every route built here and every equality check uses TV_SHOW.
     */
    public final ShowType showType = ShowType.TV_SHOW;
    public String programmingId;
    public String channelId;
    public String title;
    public KompatInstant startDate;
    public int durationInMinutes;
    public boolean newFlag;
    public String programId;
    public boolean isNoAiringField;
    /**
     * Takes part in equals, hashCode and toString, but isValid() does not read it and computes
     * validity from the start date and duration.
     */
    public boolean isValidField;
    public String seriesId;
    public String pvrSeriesId;
    public boolean isRestartableField;
    public boolean isLookbackAvailableField;
    public String ratingIdentifier;
    public PpvData ppvData;
    public RightsRegulated rights;
    public List<Artwork> artworks;

    @Override
    public KompatInstant getEndDate()
    {
        // Adds the minutes to the start instant; for example, a 20:00 start with durationInMinutes
        // 90 gives 21:30.
        return SCRATCHDateUtils.addMinutes(startDate, durationInMinutes);
    }

    @Override
    public boolean isValid()
    {
        // if startDate is null, then the ScheduleItem is not valid
        return getStartDate() != null && getDurationInMinutes() > 0;
    }

    @Override
    public String getRatingIdentifier()
    {
        // A null ratingIdentifier is returned as an empty string, and getTargetRoute relies on
        // this when it passes the rating on.
        return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
    }

    @Override
    public String getDisplayRating()
    {
        return "";
    }

    @Override
    public boolean isNoAiring()
    {
        return isNoAiringField;
    }

    @Override
    public boolean allowsLookback()
    {
        return isLookbackAvailableField;
    }

    @Override
    public boolean allowsRestart()
    {
        return isRestartableField;
    }

    @Override
    public String getTargetRoute()
    {
        // Same route as the explicit overload with watchNow set to false.
        return getTargetRoute(false);
    }

    @Override
    public String getTargetRoute(boolean watchNow)
    {
        // All arguments come through the getters, so the route gets the empty-string rating
        // fallback and the widened long duration.
        return RouteUtil.createScheduleItemCardRoute(getProgramId(), getChannelId(), getStartDate(), getDurationInMinutes(), isNew(), getShowType(), getTitle(), getRatingIdentifier(), getPpvData(), watchNow);
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier fold over the same fields equals compares. A null field
        // contributes 0, and a boolean contributes 1 or 0.
        int result = showType.hashCode();
        result = 31 * result + (programmingId != null ? programmingId.hashCode() : 0);
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + durationInMinutes;
        result = 31 * result + (newFlag ? 1 : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (isNoAiringField ? 1 : 0);
        result = 31 * result + (isValidField ? 1 : 0);
        result = 31 * result + (seriesId != null ? seriesId.hashCode() : 0);
        result = 31 * result + (pvrSeriesId != null ? pvrSeriesId.hashCode() : 0);
        result = 31 * result + (isRestartableField ? 1 : 0);
        result = 31 * result + (isLookbackAvailableField ? 1 : 0);
        result = 31 * result + (ratingIdentifier != null ? ratingIdentifier.hashCode() : 0);
        result = 31 * result + (ppvData != null ? ppvData.hashCode() : 0);
        result = 31 * result + (rights != null ? rights.hashCode() : 0);
        result = 31 * result + (artworks != null ? artworks.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The exact-class check means an instance of a subclass never equals a ScheduleItemDto,
        // even when all of its fields match.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ScheduleItemDto that = (ScheduleItemDto) o;

        // Primitive fields and the showType reference are compared before the null-aware object
        // comparisons.
        if (durationInMinutes != that.durationInMinutes)
        {
            return false;
        }
        if (newFlag != that.newFlag)
        {
            return false;
        }
        if (isNoAiringField != that.isNoAiringField)
        {
            return false;
        }
        if (isValidField != that.isValidField)
        {
            return false;
        }
        if (isRestartableField != that.isRestartableField)
        {
            return false;
        }
        if (isLookbackAvailableField != that.isLookbackAvailableField)
        {
            return false;
        }
        if (showType != that.showType)
        {
            return false;
        }
        if (programmingId != null
            ? !programmingId.equals(that.programmingId)
            : that.programmingId != null)
        {
            return false;
        }
        if (channelId != null ? !channelId.equals(that.channelId) : that.channelId != null)
        {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null)
        {
            return false;
        }
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
        {
            return false;
        }
        if (programId != null ? !programId.equals(that.programId) : that.programId != null)
        {
            return false;
        }
        if (seriesId != null ? !seriesId.equals(that.seriesId) : that.seriesId != null)
        {
            return false;
        }
        if (pvrSeriesId != null
            ? !pvrSeriesId.equals(that.pvrSeriesId)
            : that.pvrSeriesId != null)
        {
            return false;
        }
        if (ratingIdentifier != null
            ? !ratingIdentifier.equals(that.ratingIdentifier)
            : that.ratingIdentifier != null)
        {
            return false;
        }
        if (ppvData != null ? !ppvData.equals(that.ppvData) : that.ppvData != null)
        {
            return false;
        }
        if (rights != null ? !rights.equals(that.rights) : that.rights != null)
        {
            return false;
        }
        if (artworks != null ? !artworks.equals(that.artworks) : that.artworks != null)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // rights and artworks are left out of this text even though equals compares them, so two
        // unequal items can print the same.
        return "ScheduleItemDto{" +
                "showType=" + showType +
                ", programmingId='" + programmingId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", title='" + title + '\'' +
                ", startDate=" + startDate +
                ", durationInMinutes=" + durationInMinutes +
                ", newFlag=" + newFlag +
                ", programId='" + programId + '\'' +
                ", isNoAiringField=" + isNoAiringField +
                ", isValidField=" + isValidField +
                ", seriesId='" + seriesId + '\'' +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                ", isRestartableField=" + isRestartableField +
                ", isLookbackAvailableField=" + isLookbackAvailableField +
                ", ratingIdentifier='" + ratingIdentifier + '\'' +
                ", ppvData=" + ppvData +
                '}';
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public long getDurationInMinutes() {
        // Widens the int field to the interface's long return type.
        return durationInMinutes;
    }

    @Override
    public PpvData getPpvData() {
        return ppvData;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public String getProgrammingId() {
        return programmingId;
    }

    @Override
    public String getPvrSeriesId() {
        return pvrSeriesId;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public ShowType getShowType() {
        return showType;
    }

    @Override
    public KompatInstant getStartDate() {
        return startDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isNew() {
        return newFlag;
    }
}
