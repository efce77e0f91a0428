/*
 * Holds one programme-guide schedule entry that carries its list of call signs as a plain mutable
 * value object. Its fields are filled either through the nested Builder, which wraps a single
 * instance and finishes it with applyDefaults, or directly through the public setters, as the JSON
 * mapper in this package does. applyDefaults and validateNonnull both look only at callSigns, and
 * the mapper calls them in that order. equals, hashCode and toString all read every other field,
 * so a new field must be added to all three to keep them consistent.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields are package-private, so code in this package can read and write them without going
 * through the setters.
 */
public class EpgV3ScheduleWithCallSignsImpl implements EpgV3ScheduleWithCallSigns
{
    /**
     * callSigns is the only field that gets a default and the only one validateNonnull checks.
     */
    List<String> callSigns;
    String programmingId;
    KompatInstant startTime;
    KompatInstant endTime;
    String rating;
    boolean isNew;
    EpgV3ShowType showType;
    String programId;
    int durationInSeconds;
    boolean isHd;
    String title;
    String episodeTitle;
    boolean hasClosedCaptioning;
    boolean hasDescriptiveVideo;
    String seriesId;
    String pvrSeriesId;
    String vodSeriesId;
    PpvData ppvData;
    List<Artwork> artworks;
    RightsRegulated rights;

    /**
     * Package-private, so code outside this package has to go through builder().
     */
    EpgV3ScheduleWithCallSignsImpl()
    {
    }

    /**
     * Each call returns a Builder with its own fresh instance, so separate builders never share
     * state.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * The Builder has no methods for callSigns, isHd, hasClosedCaptioning, hasDescriptiveVideo or
     * vodSeriesId. A built object keeps those at their Java defaults, with callSigns filled by
     * applyDefaults, until the setters change them.
     */
    public static class Builder
    {
        /**
         * This one instance is mutated by every builder method and returned by build, so calls
         * made on the builder after build still change the object already handed out.
         */
        private final EpgV3ScheduleWithCallSignsImpl instance = new EpgV3ScheduleWithCallSignsImpl();

        public Builder programmingId(String programmingId)
        {
            instance.setProgrammingId(programmingId);
            return this;
        }

        public Builder startTime(KompatInstant startTime)
        {
            instance.setStartTime(startTime);
            return this;
        }

        public Builder endTime(KompatInstant endTime)
        {
            instance.setEndTime(endTime);
            return this;
        }

        public Builder rating(String rating)
        {
            instance.setRating(rating);
            return this;
        }

        public Builder isNew(boolean isNew)
        {
            instance.setIsNew(isNew);
            return this;
        }

        public Builder showType(EpgV3ShowType showType)
        {
            instance.setShowType(showType);
            return this;
        }

        public Builder programId(String programId)
        {
            instance.setProgramId(programId);
            return this;
        }

        public Builder durationInSeconds(int durationInSeconds)
        {
            instance.setDurationInSeconds(durationInSeconds);
            return this;
        }

        public Builder title(String title)
        {
            instance.setTitle(title);
            return this;
        }

        public Builder episodeTitle(String episodeTitle)
        {
            instance.setEpisodeTitle(episodeTitle);
            return this;
        }

        public Builder seriesId(String seriesId)
        {
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder pvrSeriesId(String pvrSeriesId)
        {
            instance.setPvrSeriesId(pvrSeriesId);
            return this;
        }

        public Builder ppvData(PpvData ppvData)
        {
            instance.setPpvData(ppvData);
            return this;
        }

        public Builder artworks(List<Artwork> artworks)
        {
            instance.setArtworks(artworks);
            return this;
        }

        public Builder rights(RightsRegulated rights)
        {
            instance.setRights(rights);
            return this;
        }

        /**
         * build does not copy anything: it runs applyDefaults on the shared instance and returns
         * that same object, so callSigns is never null afterwards.
         */
        public EpgV3ScheduleWithCallSignsImpl build()
        {
            return instance.applyDefaults();
        }
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    /**
     * May be null on an object made with the package-private constructor until applyDefaults runs.
     */
    @Override
    public List<String> getCallSigns()
    {
        return callSigns;
    }

    @Override
    public int getDurationInSeconds()
    {
        return durationInSeconds;
    }

    @Override
    public KompatInstant getEndTime()
    {
        return endTime;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    @Override
    public PpvData getPpvData()
    {
        return ppvData;
    }

    @Override
    public String getProgramId()
    {
        return programId;
    }

    @Override
    public String getProgrammingId()
    {
        return programmingId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    @Override
    public String getRating()
    {
        return rating;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public EpgV3ShowType getShowType()
    {
        return showType;
    }

    @Override
    public KompatInstant getStartTime()
    {
        return startTime;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getVodSeriesId()
    {
        return vodSeriesId;
    }

    @Override
    public boolean hasClosedCaptioning()
    {
        return hasClosedCaptioning;
    }

    @Override
    public boolean hasDescriptiveVideo()
    {
        return hasDescriptiveVideo;
    }

    @Override
    public boolean isHd()
    {
        return isHd;
    }

    @Override
    public boolean isNew()
    {
        return isNew;
    }

    /**
     * Stores the reference it is given, so later changes the caller makes to that list show
     * through getArtworks.
     */
    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    public void setCallSigns(List<String> callSigns)
    {
        this.callSigns = callSigns;
    }

    public void setDurationInSeconds(int durationInSeconds)
    {
        this.durationInSeconds = durationInSeconds;
    }

    public void setEndTime(KompatInstant endTime)
    {
        this.endTime = endTime;
    }

    public void setEpisodeTitle(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }

    public void setHasClosedCaptioning(boolean hasClosedCaptioning)
    {
        this.hasClosedCaptioning = hasClosedCaptioning;
    }

    public void setHasDescriptiveVideo(boolean hasDescriptiveVideo)
    {
        this.hasDescriptiveVideo = hasDescriptiveVideo;
    }

    public void setIsHd(boolean isHd)
    {
        this.isHd = isHd;
    }

    public void setIsNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public void setPpvData(PpvData ppvData)
    {
        this.ppvData = ppvData;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setProgrammingId(String programmingId)
    {
        this.programmingId = programmingId;
    }

    public void setPvrSeriesId(String pvrSeriesId)
    {
        this.pvrSeriesId = pvrSeriesId;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public void setRights(RightsRegulated rights)
    {
        this.rights = rights;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setShowType(EpgV3ShowType showType)
    {
        this.showType = showType;
    }

    public void setStartTime(KompatInstant startTime)
    {
        this.startTime = startTime;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setVodSeriesId(String vodSeriesId)
    {
        this.vodSeriesId = vodSeriesId;
    }

    /**
     * Compares all twenty fields through their getters, including callSigns, and stops at the
     * first one that differs.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The exact-class check means an object of any other class never equals this one, even if
        // it implements the same interface and has identical values.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // The cast is safe only because the class check above already guaranteed the argument is
        // this same class.
        EpgV3ScheduleWithCallSigns that = (EpgV3ScheduleWithCallSigns) o;

        // Each object field uses the same null-safe pattern: two nulls count as equal, one null
        // against a value does not, and otherwise the values' own equals decides.
        if (getCallSigns() != null ? !getCallSigns().equals(that.getCallSigns()) : that.getCallSigns() != null)
        {
            return false;
        }
        if (getProgrammingId() != null ? !getProgrammingId().equals(that.getProgrammingId()) : that.getProgrammingId() != null)
        {
            return false;
        }
        if (getStartTime() != null ? !getStartTime().equals(that.getStartTime()) : that.getStartTime() != null)
        {
            return false;
        }
        if (getEndTime() != null ? !getEndTime().equals(that.getEndTime()) : that.getEndTime() != null)
        {
            return false;
        }
        if (getRating() != null ? !getRating().equals(that.getRating()) : that.getRating() != null)
        {
            return false;
        }
        if (isNew() != that.isNew())
        {
            return false;
        }
        if (getShowType() != null ? !getShowType().equals(that.getShowType()) : that.getShowType() != null)
        {
            return false;
        }
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null)
        {
            return false;
        }
        if (getDurationInSeconds() != that.getDurationInSeconds())
        {
            return false;
        }
        if (isHd() != that.isHd())
        {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
        {
            return false;
        }
        if (getEpisodeTitle() != null ? !getEpisodeTitle().equals(that.getEpisodeTitle()) : that.getEpisodeTitle() != null)
        {
            return false;
        }
        if (hasClosedCaptioning() != that.hasClosedCaptioning())
        {
            return false;
        }
        if (hasDescriptiveVideo() != that.hasDescriptiveVideo())
        {
            return false;
        }
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null)
        {
            return false;
        }
        if (getPvrSeriesId() != null ? !getPvrSeriesId().equals(that.getPvrSeriesId()) : that.getPvrSeriesId() != null)
        {
            return false;
        }
        if (getVodSeriesId() != null ? !getVodSeriesId().equals(that.getVodSeriesId()) : that.getVodSeriesId() != null)
        {
            return false;
        }
        if (getPpvData() != null ? !getPpvData().equals(that.getPpvData()) : that.getPpvData() != null)
        {
            return false;
        }
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
        {
            return false;
        }
        // The final field's result is returned directly instead of through another if block. It
        // still means "equal only if rights also match".
        return !(getRights() != null ? !getRights().equals(that.getRights()) : that.getRights() != null);

    }

    /**
     * Folds the same fields as equals, in the same order, into one int with the usual
     * multiply-by-31 step, so equal objects always get equal hashes. A null field adds 0, a true
     * flag 1 and a false flag 0, so an object whose fields are all null, false or zero hashes to
     * exactly 0.
     */
    @Override
    public int hashCode()
    {
        int result = getCallSigns() != null ? getCallSigns().hashCode() : 0;
        result = 31 * result + (getProgrammingId() != null ? getProgrammingId().hashCode() : 0);
        result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
        result = 31 * result + (getEndTime() != null ? getEndTime().hashCode() : 0);
        result = 31 * result + (getRating() != null ? getRating().hashCode() : 0);
        // Booleans become 1 or 0 before being added. Two objects that differ only by one flag
        // therefore hash to values that differ by a power of 31.
        result = 31 * result + (isNew() ? 1 : 0);
        result = 31 * result + (getShowType() != null ? getShowType().hashCode() : 0);
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        // The raw duration is added as-is, so negative durations are folded in without adjustment,
        // and int overflow simply wraps.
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
     * Lists every field except callSigns, reading the fields directly rather than through the
     * getters.
     */
    @Override
    public String toString()
    {
        return "EpgV3ScheduleWithCallSigns{" +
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
     * Checks that each field treated as required is set, and returns this so it can end a
     * construction chain. On failure it throws SCRATCHModelNullFieldException naming the missing
     * fields, joined with a comma and a space.
     */
    public EpgV3ScheduleWithCallSigns validateNonnull()
    {
        List<String> nonnullFieldsErrors = new ArrayList<String>();

        // callSigns is currently the only required field. With it null, the message reads "Null
        // nonnull fields: callSigns".
        if (getCallSigns() == null)
        {
            nonnullFieldsErrors.add("callSigns");
        }

        // Errors are gathered first and thrown once, so adding more required fields yields a
        // single exception listing all of them.
        if (nonnullFieldsErrors.isEmpty() == false)
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldsErrors, ", "));
        }
        return this;
    }

    /**
     * Fills in defaults only for fields that are still null and returns this, so it can be chained
     * before validateNonnull.
     */
    public EpgV3ScheduleWithCallSignsImpl applyDefaults()
    {
        // A list that was set explicitly, even an empty one, is left untouched. Only a null
        // callSigns is replaced.
        if (getCallSigns() == null)
        {
            // The default provider receives an empty map of default values, which is passed as the
            // raw Map type.
            Map defaultValues = SCRATCHMapBuilder.builder().build();
            // The replacement list is whatever SCRATCHDefaultProviderEmptyList supplies for
            // List.class. Because the mapper runs this step before validateNonnull, that check
            // only fails if the provider itself returns null.
            setCallSigns(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultValues));
        }

        return this;
    }

}
