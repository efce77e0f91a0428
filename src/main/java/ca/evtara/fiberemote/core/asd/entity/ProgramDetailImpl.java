/*
 * Mutable holder of program detail fields, filled through setters by the conversion utilities or
 * copied from any ProgramDetail through from. Getters return stored references directly, except
 * for rating identifier, display rating and advisories, which substitute an empty string or a
 * fallback list when unset. equals and hashCode use the raw fields rather than those getter
 * defaults. Changing any field after the object is used as a hash key changes its hash.
 */
package ca.evtara.fiberemote.core.asd.entity;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailImpl implements ProgramDetail
{
    private String programId;
    private String title;
    private String ratingIdentifier;
    private String displayRating;
    private List<String> advisories;
    private String description;
    private String shortDescription;
    private String seriesId;
    private String pvrSeriesId;
    /**
     * Primitive, so an unset episode or season number reads as 0.
     */
    private int episodeNumber;
    private int seasonNumber;
    private ShowType showType;
    private String episodeTitle;
    private List<Artwork> artworks;
    private List<PersistedPerson> castAndCrew;
    private List<EpgV3ProgramCategory> categories;
    private UniversalAssetId seriesRootId;


    /**
     * The artwork, cast and category lists are copied into new ArrayLists, with null treated as
     * empty, so changes to the copy's lists leave the source untouched. Advisories keep the exact
     * reference the source returns. Rating fields are read through getters, so a source
     * ProgramDetailImpl with a null display rating yields a copy holding "", and the two are then
     * not equal.
     */
    public static ProgramDetailImpl from(ProgramDetail programDetail)
    {
        ProgramDetailImpl programDetailImpl = new ProgramDetailImpl();
        programDetailImpl.programId = programDetail.getProgramId();
        programDetailImpl.title = programDetail.getTitle();
        programDetailImpl.description = programDetail.getDescription();
        programDetailImpl.shortDescription = programDetail.getShortDescription();
        programDetailImpl.seriesId = programDetail.getSeriesId();
        programDetailImpl.pvrSeriesId = programDetail.getPvrSeriesId();
        programDetailImpl.episodeNumber = programDetail.getEpisodeNumber();
        programDetailImpl.seasonNumber = programDetail.getSeasonNumber();
        programDetailImpl.showType = programDetail.getShowType();
        programDetailImpl.episodeTitle = programDetail.getEpisodeTitle();

        programDetailImpl.artworks = new ArrayList<Artwork>(SCRATCHCollectionUtils.nullSafe(programDetail.getArtworks()));
        programDetailImpl.castAndCrew = new ArrayList<PersistedPerson>(SCRATCHCollectionUtils.nullSafe(programDetail.getCastAndCrew()));
        programDetailImpl.categories = new ArrayList<EpgV3ProgramCategory>(SCRATCHCollectionUtils.nullSafe(programDetail.getCategories()));

        programDetailImpl.ratingIdentifier = programDetail.getRatingIdentifier();
        programDetailImpl.displayRating = programDetail.getDisplayRating();
        programDetailImpl.advisories = programDetail.getAdvisoryIdentifiers();

        programDetailImpl.seriesRootId = programDetail.getSeriesRootId();
        return programDetailImpl;
    }

    /**
     * Unset numbers pass to the formatter as 0.
     */
    @Override
    public String getFormattedEpisode()
    {
        return ProgramUtils.formatSeriesEpisodeNumber(getSeasonNumber(), getEpisodeNumber());
    }

    @Override
    public String getFormattedTitleWithEpisode()
    {
        return ProgramUtils.formatTitleWithSeriesEpisodeNumber(getTitle(), getSeasonNumber(), getEpisodeNumber());
    }

    @Override
    public String getRatingIdentifier()
    {
        // A null identifier reads as an empty string, although the stored field stays null.
        return SCRATCHStringUtils.defaultString(ratingIdentifier, "");
    }

    @Override
    public String getDisplayRating()
    {
        return SCRATCHStringUtils.defaultString(displayRating, "");
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // Delegates to CollectionsUtils.defaultList with RatedContent.NO_ADVISORY_IDENTIFIERS as
        // the fallback, so callers may get that shared list instead of the field.
        return CollectionsUtils.defaultList(advisories, RatedContent.NO_ADVISORY_IDENTIFIERS);
    }

    @Override
    public String toString()
    {
        // Lists every field except categories.
        return "ProgramDetailImpl{" +
                "programId='" + programId + '\'' +
                ", title='" + title + '\'' +
                ", ratingIdentifier='" + ratingIdentifier + '\'' +
                ", displayRating='" + displayRating + '\'' +
                ", advisories=" + advisories +
                ", description='" + description + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", seriesId='" + seriesId + '\'' +
                ", pvrSeriesId='" + pvrSeriesId + '\'' +
                ", episodeNumber=" + episodeNumber +
                ", seasonNumber=" + seasonNumber +
                ", showType=" + showType +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", artworks=" + artworks +
                ", castAndCrew=" + castAndCrew +
                ", seriesRootId=" + seriesRootId +
                '}';
    }

    /**
     * The getClass comparison means an instance never equals a subclass instance. All seventeen
     * fields are compared, with the int fields checked first as the cheapest tests.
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

        ProgramDetailImpl that = (ProgramDetailImpl) o;

        if (episodeNumber != that.episodeNumber)
        {
            return false;
        }
        if (seasonNumber != that.seasonNumber)
        {
            return false;
        }
        if (programId != null ? !programId.equals(that.programId) : that.programId != null)
        {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null)
        {
            return false;
        }
        if (ratingIdentifier != null ? !ratingIdentifier.equals(that.ratingIdentifier) : that.ratingIdentifier != null)
        {
            return false;
        }
        if (displayRating != null ? !displayRating.equals(that.displayRating) : that.displayRating != null)
        {
            return false;
        }
        if (advisories != null ? !advisories.equals(that.advisories) : that.advisories != null)
        {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null)
        {
            return false;
        }
        if (shortDescription != null ? !shortDescription.equals(that.shortDescription) : that.shortDescription != null)
        {
            return false;
        }
        if (seriesId != null ? !seriesId.equals(that.seriesId) : that.seriesId != null)
        {
            return false;
        }
        if (pvrSeriesId != null ? !pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId != null)
        {
            return false;
        }
        // showType is compared by identity, not through equals.
        if (showType != that.showType)
        {
            return false;
        }
        if (episodeTitle != null ? !episodeTitle.equals(that.episodeTitle) : that.episodeTitle != null)
        {
            return false;
        }
        if (artworks != null ? !artworks.equals(that.artworks) : that.artworks != null)
        {
            return false;
        }
        if (castAndCrew != null ? !castAndCrew.equals(that.castAndCrew) : that.castAndCrew != null)
        {
            return false;
        }
        if (seriesRootId != null ? !seriesRootId.equals(that.seriesRootId) : that.seriesRootId != null)
        {
            return false;
        }
        // Categories come last, and the double negation returns true only when they also match.
        return !(categories != null ? !categories.equals(that.categories) : that.categories != null);

    }

    @Override
    public int hashCode()
    {
        // Combines all seventeen fields with the usual 31 multiplier, with null contributing 0.
        // This keeps it consistent with equals, which compares the same fields.
        int result = programId != null ? programId.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (ratingIdentifier != null ? ratingIdentifier.hashCode() : 0);
        result = 31 * result + (displayRating != null ? displayRating.hashCode() : 0);
        result = 31 * result + (advisories != null ? advisories.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (shortDescription != null ? shortDescription.hashCode() : 0);
        result = 31 * result + (seriesId != null ? seriesId.hashCode() : 0);
        result = 31 * result + (pvrSeriesId != null ? pvrSeriesId.hashCode() : 0);
        result = 31 * result + episodeNumber;
        result = 31 * result + seasonNumber;
        result = 31 * result + (showType != null ? showType.hashCode() : 0);
        result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
        result = 31 * result + (artworks != null ? artworks.hashCode() : 0);
        result = 31 * result + (castAndCrew != null ? castAndCrew.hashCode() : 0);
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        result = 31 * result + (seriesRootId != null ? seriesRootId.hashCode() : 0);
        return result;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
     * The list can be null when a builder never set it.
     */
    @Override
    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    @Override
    public List<PersistedPerson> getCastAndCrew()
    {
        return castAndCrew;
    }

    @Override
    public List<EpgV3ProgramCategory> getCategories()
    {
        return categories;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public int getEpisodeNumber()
    {
        return episodeNumber;
    }

    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    @Override
    public String getProgramId()
    {
        return programId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return pvrSeriesId;
    }

    @Override
    public int getSeasonNumber()
    {
        return seasonNumber;
    }

    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return seriesRootId;
    }

    @Override
    public String getShortDescription()
    {
        return shortDescription;
    }

    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * Every setter stores the reference it is given without copying, and the censoring utilities
     * rely on these setters to replace fields in place.
     */
    public void setAdvisories(List<String> advisories)
    {
        this.advisories = advisories;
    }

    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    public void setCastAndCrew(List<PersistedPerson> castAndCrew)
    {
        this.castAndCrew = castAndCrew;
    }

    public void setCategories(List<EpgV3ProgramCategory> categories)
    {
        this.categories = categories;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDisplayRating(String displayRating)
    {
        this.displayRating = displayRating;
    }

    public void setEpisodeNumber(int episodeNumber)
    {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisodeTitle(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setPvrSeriesId(String pvrSeriesId)
    {
        this.pvrSeriesId = pvrSeriesId;
    }

    public void setRatingIdentifier(String ratingIdentifier)
    {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setSeasonNumber(int seasonNumber)
    {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setSeriesRootId(UniversalAssetId seriesRootId)
    {
        this.seriesRootId = seriesRootId;
    }

    public void setShortDescription(String shortDescription)
    {
        this.shortDescription = shortDescription;
    }

    public void setShowType(ShowType showType)
    {
        this.showType = showType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
