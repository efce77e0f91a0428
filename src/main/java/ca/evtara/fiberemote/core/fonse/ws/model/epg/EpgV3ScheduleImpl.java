/*
 * Holds one scheduled program as a mutable value object. EpgV3ScheduleMapper.toObject fills it
 * through the setters and then calls applyDefaults, and readers use the EpgV3Schedule getters.
 * Every field keeps Java's default (null, false or 0) until a setter runs, and nothing here ties
 * fields to one another or checks their ranges. equals, hashCode and toString each cover the same
 * nineteen values, so the three stay in step.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * A program that is scheduled at a certain time.
 */
public class EpgV3ScheduleImpl implements EpgV3Schedule
{
    /**
     * Verify {@link #isNew()} for details
     */
    boolean isNew;
    /**
     * If the asset has closed caption
     */
    boolean hasClosedCaptioning;
    /**
     * If the asset has descriptive video
     */
    boolean hasDescriptiveVideo;
    String programmingId;
    KompatInstant startTime;
    KompatInstant endTime;
    String rating;
    /**
     * Read from the JSON "showType" key by EpgV3ShowType.Deserializer, and written back by the
     * mapper as its getKey() value instead of the object itself.
     */
    EpgV3ShowType showType;
    String programId;
    /**
     * The duration in seconds
     */
    int durationInSeconds;
    /**
     * Filled from the JSON key "hd", not "isHd".
     */
    boolean isHd;
    String title;
    String episodeTitle;
    String seriesId;
    /**
     * Each of the three series ids comes from its own JSON key and is compared on its own in
     * equals, so two schedules that differ only in pvrSeriesId or vodSeriesId are not equal.
     */
    String pvrSeriesId;
    String vodSeriesId;

    /**
     * Built by PpvDataMapper.toObject from the nested "ppvData" node and compared with that
     * object's own equals.
     */
    PpvData ppvData;
    /**
     * Read and written through RightsDeserializer and RightsSerializer under the "rights" key, not
     * through a plain node getter.
     */
    RightsRegulated rights;
    /**
     * Holds whatever list reference setArtworks was given; equals compares it as a List, so
     * element order matters.
     */
    List<Artwork> artworks;

    /**
     * Returns this same instance without changing any field, and toObject returns that result, so
     * the mapper hands back the very object it filled.
     */
    public EpgV3ScheduleImpl applyDefaults()
    {
        return this;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance or any other EpgV3Schedule
     * implementation never equals this one, even with identical values.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // After the getClass check this cast always succeeds; values are then read through the
        // getters, so an overriding getter decides what is compared.
        EpgV3Schedule that = (EpgV3Schedule) o;
        // Reference fields all use the same null-aware test: two nulls match, null against
        // non-null fails, and otherwise the field's equals decides; the method returns false at
        // the first mismatch.
        if (getProgrammingId() != null ? !getProgrammingId().equals(that.getProgrammingId()) : that.getProgrammingId() != null)
            return false;
        if (getStartTime() != null ? !getStartTime().equals(that.getStartTime()) : that.getStartTime() != null)
            return false;
        if (getEndTime() != null ? !getEndTime().equals(that.getEndTime()) : that.getEndTime() != null)
            return false;
        if (getRating() != null ? !getRating().equals(that.getRating()) : that.getRating() != null)
            return false;
        // Primitive flags and the duration are compared directly with !=.
        if (isNew() != that.isNew())
            return false;
        if (getShowType() != null ? !getShowType().equals(that.getShowType()) : that.getShowType() != null)
            return false;
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null)
            return false;
        if (getDurationInSeconds() != that.getDurationInSeconds())
            return false;
        if (isHd() != that.isHd())
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        if (getEpisodeTitle() != null ? !getEpisodeTitle().equals(that.getEpisodeTitle()) : that.getEpisodeTitle() != null)
            return false;
        if (hasClosedCaptioning() != that.hasClosedCaptioning())
            return false;
        if (hasDescriptiveVideo() != that.hasDescriptiveVideo())
            return false;
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null)
            return false;
        if (getPvrSeriesId() != null ? !getPvrSeriesId().equals(that.getPvrSeriesId()) : that.getPvrSeriesId() != null)
            return false;
        if (getVodSeriesId() != null ? !getVodSeriesId().equals(that.getVodSeriesId()) : that.getVodSeriesId() != null)
            return false;
        if (getPpvData() != null ? !getPpvData().equals(that.getPpvData()) : that.getPpvData() != null)
            return false;
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
            return false;
        if (getRights() != null ? !getRights().equals(that.getRights()) : that.getRights() != null)
            return false;

        return true;
    }

    /**
     * Combines the same nineteen values as equals, in the same order, by multiplying by 31 at each
     * step. Null references and false add 0 and true adds 1, so a new instance with every field at
     * its default hashes to 0. Any field added to equals must be added here too, or equal objects
     * could hash differently.
     */
    @Override
    public int hashCode()
    {
        int result = getProgrammingId() != null ? getProgrammingId().hashCode() : 0;
        result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
        result = 31 * result + (getEndTime() != null ? getEndTime().hashCode() : 0);
        result = 31 * result + (getRating() != null ? getRating().hashCode() : 0);
        result = 31 * result + (isNew() ? 1 : 0);
        result = 31 * result + (getShowType() != null ? getShowType().hashCode() : 0);
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        // The duration adds its raw int value; like every step here, result simply wraps if it
        // overflows, as Java int arithmetic does.
        result = 31 * result + getDurationInSeconds();
        result = 31 * result + (isHd() ? 1 : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getEpisodeTitle() != null ? getEpisodeTitle().hashCode() : 0);
        result = 31 * result + (hasClosedCaptioning() ? 1 : 0);
        result = 31 * result + (hasDescriptiveVideo() ? 1 : 0);
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getPvrSeriesId() != null ? getPvrSeriesId().hashCode() : 0);
        result = 31 * result + (getVodSeriesId() != null ? getVodSeriesId().hashCode() : 0);
        result = 31 * result + (getPpvData() != null ? getPpvData().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly, not through getters, and concatenates nested objects and the list
     * with their own toString; unset references print as "null".
     */
    @Override
    public String toString()
    {
        return "EpgV3Schedule{" +
                "programmingId=" + programmingId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", rating=" + rating +
                ", isNew=" + isNew +
                ", showType=" + showType +
                ", programId=" + programId +
                ", durationInSeconds=" + durationInSeconds +
                ", isHd=" + isHd +
                ", title=" + title +
                ", episodeTitle=" + episodeTitle +
                ", hasClosedCaptioning=" + hasClosedCaptioning +
                ", hasDescriptiveVideo=" + hasDescriptiveVideo +
                ", seriesId=" + seriesId +
                ", pvrSeriesId=" + pvrSeriesId +
                ", vodSeriesId=" + vodSeriesId +
                ", ppvData=" + ppvData +
                ", artworks=" + artworks +
                ", rights=" + rights +
                '}';
    }

    /**
     * Filled from the JSON key "new".
     */
    @Override
    public boolean isNew()
    {
        return isNew;
    }

    /**
     * If the asset has closed caption
     */
    @Override
    public boolean hasClosedCaptioning()
    {
        return hasClosedCaptioning;
    }

    /**
     * If the asset has descriptive video
     */
    @Override
    public boolean hasDescriptiveVideo()
    {
        return hasDescriptiveVideo;
    }

    @Override
    public String getProgrammingId()
    {
        return programmingId;
    }

    @Override
    public KompatInstant getStartTime()
    {
        return startTime;
    }

    @Override
    public KompatInstant getEndTime()
    {
        return endTime;
    }

    @Override
    public String getRating()
    {
        return rating;
    }

    @Override
    public EpgV3ShowType getShowType()
    {
        return showType;
    }

    @Override
    public String getProgramId()
    {
        return programId;
    }

    /**
     * The duration in seconds
     */
    @Override
    public int getDurationInSeconds()
    {
        return durationInSeconds;
    }

    @Override
    public boolean isHd()
    {
        return isHd;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    @Override
    public String getVodSeriesId()
    {
        return vodSeriesId;
    }

    @Override
    public PpvData getPpvData()
    {
        return this.ppvData;
    }

    @Override
    public RightsRegulated getRights()
    {
        return this.rights;
    }

    /**
     * Returns the stored reference itself, not a copy; when built by the mapper it is the list
     * ArtworkMapper.toList produced for the "artworks" array.
     */
    @Override
    public List<Artwork> getArtworks()
    {
        return this.artworks;
    }

    /**
     * Stores the caller's list as is, so later changes to that list show through getArtworks and
     * change equals and hashCode results.
     */
    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    /**
     * Verify {@link #isNew()} for details
     */
    public void setIsNew(boolean value)
    {
        this.isNew = value;
    }

    /**
     * If the asset has closed caption
     */
    public void setHasClosedCaptioning(boolean value)
    {
        this.hasClosedCaptioning = value;
    }

    /**
     * If the asset has descriptive video
     */
    public void setHasDescriptiveVideo(boolean value)
    {
        this.hasDescriptiveVideo = value;
    }

    /**
     * Like every setter below, stores the value with no validation; null is accepted for each
     * reference field, and equals and hashCode handle it.
     */
    public void setProgrammingId(String value)
    {
        this.programmingId = value;
    }

    /**
     * Nothing checks that startTime comes before endTime or agrees with durationInSeconds; each
     * value is set on its own.
     */
    public void setStartTime(KompatInstant value)
    {
        this.startTime = value;
    }

    public void setEndTime(KompatInstant value)
    {
        this.endTime = value;
    }

    public void setRating(String value)
    {
        this.rating = value;
    }

    public void setShowType(EpgV3ShowType value)
    {
        this.showType = value;
    }

    public void setProgramId(String value)
    {
        this.programId = value;
    }

    /**
     * The duration in seconds
     */
    public void setDurationInSeconds(int value)
    {
        // Kept apart from the start and end times; the mapper reads it from the JSON key
        // "duration".
        this.durationInSeconds = value;
    }

    public void setIsHd(boolean value)
    {
        this.isHd = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public void setEpisodeTitle(String value)
    {
        this.episodeTitle = value;
    }

    public void setSeriesId(String value)
    {
        this.seriesId = value;
    }

    public void setPvrSeriesId(String value)
    {
        this.pvrSeriesId = value;
    }

    public void setVodSeriesId(String value)
    {
        this.vodSeriesId = value;
    }

    public void setPpvData(PpvData value)
    {
        this.ppvData = value;
    }

    public void setRights(RightsRegulated value)
    {
        this.rights = value;
    }
}
