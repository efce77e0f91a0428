/*
 * Holds one schedule airing as public mutable fields and exposes them through EpgScheduleItem
 * getters, mostly as direct reads. A few getters derive values: the end date adds the duration to
 * the start date, the rating identifier replaces null, validity needs a start date and a positive
 * duration, and the target route is assembled from several getters. equals, hashCode and toString
 * cover every field, including hd, episodeTitle and the closed-captioning and descriptive-video
 * flags that no getter in this class returns. The class does no validation, so any field may be
 * left null or zero.
 */
package ca.evtara.fiberemote.core.epg.entity;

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

public class CompanionWsScheduleItem implements EpgScheduleItem
{
    public String channelId;
    public String programmingId;
    public String programId;
    /**
     * Start of the airing; a null value makes isValid return false.
     */
    public KompatInstant startDate;
    /**
     * Length in minutes; getEndDate adds it to startDate, and isValid requires it to be above
     * zero, so 0 or a negative value marks the item invalid.
     */
    public long durationInMinutes;
    /**
     * Compared in equals, hashed in hashCode and printed in toString, but no getter in this class
     * returns it.
     */
    public boolean hd;
    public String title;
    public String episodeTitle;
    public boolean isRestartableField;
    public boolean isLookbackAvailableField;
    public String ratingIdentifier;
    public boolean isNewField;
    public boolean hasClosedCaptioningField;
    public boolean isDescriptiveVideoField;
    public String seriesId;
    public String pvrSeriesId;
    /**
     * Backs isNoAiring.
     */
    public boolean isNoAiringField;
    public ShowType showType;
    public ca.evtara.fiberemote.core.ppv.PpvData ppvData;
    public RightsRegulated rights;
    public List<Artwork> artworks;
    
    @Override
    public String getChannelId()
    {
        return this.channelId;
    }
    
    @Override
    public String getProgrammingId()
    {
        return this.programmingId;
    }

    @Override
    public String getProgramId()
    {
        return this.programId;
    }

    @Override
    public String getSeriesId()
    {
        return this.seriesId;
    }

    @Override
    public KompatInstant getStartDate()
    {
        return startDate;
    }

    @Override
    public KompatInstant getEndDate()
    {
        // Recomputed on each call as startDate plus the duration, so later writes to either field
        // show up; a 20:00 start with 90 minutes gives 21:30.
        return SCRATCHDateUtils.addMinutes(startDate, durationInMinutes);
    }

    @Override
    public long getDurationInMinutes()
    {
        return durationInMinutes;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isNew()
    {
        return this.isNewField;
    }
    
    @Override
    public String getDisplayRating()
    {
        // Returns an empty string whatever ratingIdentifier holds; the rating reaches routes
        // through getRatingIdentifier instead.
        return "";
    }
    
    @Override
    public String getRatingIdentifier()
    {
        // A null identifier is replaced by the empty default, so callers such as the route builder
        // never get null from this getter.
        return SCRATCHStringUtils.defaultString(this.ratingIdentifier, "");
    }
    
    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // Returns the shared RatedContent constant regardless of this item's fields.
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public String getPvrSeriesId()
    {
        return this.pvrSeriesId;
    }

    @Override
    public boolean allowsRestart()
    {
        return this.isRestartableField;
    }

    @Override
    public boolean allowsLookback()
    {
        return this.isLookbackAvailableField;
    }
    
    @Override
    public boolean isNoAiring()
    {
        return isNoAiringField;
    }
    
    @Override
    public String getTargetRoute()
    {
        // Gives the same route as the flagged form with the recordings-page flag set to false.
        return getTargetRoute(false);
    }

    @Override
    public String getTargetRoute(boolean isRecordingsPage)
    {
        // Values are read through the getters rather than the fields, so the rating passed along
        // is already null-free; hd, episode title, series ids, rights and artworks do not enter
        // the route.
        return RouteUtil.createScheduleItemCardRoute(
                getProgramId(), 
                getChannelId(), 
                getStartDate(), 
                getDurationInMinutes(), 
                isNew(), 
                getShowType(), 
                getTitle(), 
                getRatingIdentifier(), 
                getPpvData(), 
                isRecordingsPage);
    }
    
    @Override
    public ShowType getShowType()
    {
        return showType;
    }
    
    @Override
    public boolean isValid()
    {
        // Title and ids are not checked; an item with a start date but durationInMinutes 0 is
        // still invalid.
        return getStartDate() != null && getDurationInMinutes() > 0;
    }
    
    @Override
    public PpvData getPpvData()
    {
        return ppvData;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-cut first, then an exact class match, so an instance of a subclass never
        // equals an instance of this class.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompanionWsScheduleItem that = (CompanionWsScheduleItem) o;

        // Primitive fields are compared first, then each reference field null-safely: two nulls
        // match, and one null against a value fails.
        if (durationInMinutes != that.durationInMinutes) return false;
        if (hd != that.hd) return false;
        if (isRestartableField != that.isRestartableField) return false;
        if (isLookbackAvailableField != that.isLookbackAvailableField) return false;
        if (isNewField != that.isNewField) return false;
        if (hasClosedCaptioningField != that.hasClosedCaptioningField) return false;
        if (isDescriptiveVideoField != that.isDescriptiveVideoField) return false;
        if (isNoAiringField != that.isNoAiringField) return false;
        if (programmingId != null ? !programmingId.equals(that.programmingId) : that.programmingId != null)
            return false;
        if (channelId != null ? !channelId.equals(that.channelId) : that.channelId != null) return false;
        if (programId != null ? !programId.equals(that.programId) : that.programId != null) return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (episodeTitle != null ? !episodeTitle.equals(that.episodeTitle) : that.episodeTitle != null) return false;
        if (ratingIdentifier != null ? !ratingIdentifier.equals(that.ratingIdentifier) : that.ratingIdentifier != null)
            return false;
        if (seriesId != null ? !seriesId.equals(that.seriesId) : that.seriesId != null) return false;
        if (pvrSeriesId != null ? !pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId != null) return false;
        // showType is compared with == rather than equals.
        if (showType != that.showType) return false;
        if (ppvData != null ? !ppvData.equals(that.ppvData) : that.ppvData != null) return false;
        if (rights != null ? !rights.equals(that.rights) : that.rights != null) return false;
        // List.equals is order-sensitive, so the same artworks in a different order make the items
        // unequal.
        return artworks != null ? artworks.equals(that.artworks) : that.artworks == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items get equal hashes; each step
        // multiplies the running value by 31 and adds the next field's hash, counting null as 0.
        int result = channelId != null ? channelId.hashCode() : 0;
        result = 31 * result + (programmingId != null ? programmingId.hashCode() : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        // Folds the long's upper 32 bits into its lower ones; for 90 minutes the upper half is
        // zero, so the contribution is 90.
        result = 31 * result + (int) (durationInMinutes ^ (durationInMinutes >>> 32));
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (hd ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
        result = 31 * result + (isRestartableField ? 1 : 0);
        result = 31 * result + (isLookbackAvailableField ? 1 : 0);
        result = 31 * result + (ratingIdentifier != null ? ratingIdentifier.hashCode() : 0);
        result = 31 * result + (isNewField ? 1 : 0);
        result = 31 * result + (hasClosedCaptioningField ? 1 : 0);
        result = 31 * result + (isDescriptiveVideoField ? 1 : 0);
        result = 31 * result + (seriesId != null ? seriesId.hashCode() : 0);
        result = 31 * result + (pvrSeriesId != null ? pvrSeriesId.hashCode() : 0);
        result = 31 * result + (isNoAiringField ? 1 : 0);
        result = 31 * result + (showType != null ? showType.hashCode() : 0);
        result = 31 * result + (ppvData != null ? ppvData.hashCode() : 0);
        result = 31 * result + (rights != null ? rights.hashCode() : 0);
        result = 31 * result + (artworks != null ? artworks.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including those with no getter; strings are wrapped in single
        // quotes, so a null prints as 'null'.
        return "CompanionWsScheduleItem{" +
                "channelId='" + channelId + '\'' +
                ", programmingId='" + programmingId + '\'' +
                ", programId='" + programId + '\'' +
                ", startDate=" + startDate +
                ", durationInMinutes=" + durationInMinutes +
                ", hd=" + hd +
                ", title='" + title + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", isRestartableField=" + isRestartableField +
                ", isLookbackAvailableField=" + isLookbackAvailableField +
                ", ratingIdentifier='" + ratingIdentifier + '\'' +
                ", isNewField=" + isNewField +
                ", hasClosedCaptioningField=" + hasClosedCaptioningField +
                ", isDescriptiveVideoField=" + isDescriptiveVideoField +
                ", seriesId='" + seriesId + '\'' +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                ", isNoAiringField=" + isNoAiringField +
                ", showType=" + showType +
                ", ppvData=" + ppvData +
                ", rights=" + rights +
                ", artworks=" + artworks +
                '}';
    }
}
