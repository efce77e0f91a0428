/*
 * Holds one program record as a mutable bean: a mapper or other caller fills it through the
 * setters, then reads it through the getters that EpgV3Program declares. Equality and hashing
 * cover all 23 fields, read through the getters, so two instances filled with equal values compare
 * equal and hash alike. toString reads the fields directly and lists them in declaration order.
 * Nothing here validates a value or fills in a default, and applyDefaults returns the instance
 * untouched.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

/**
 * Every field is package-private with no initializer, so reference fields start null, the three
 * ints start at 0 and the flag starts false until a setter runs. Code in the same package can also
 * write the fields directly, without the setters.
 */
public class EpgV3ProgramImpl implements EpgV3Program {

    String programId;
    SupplierIdDto programSupplierId;
    EpgV3ShowType showType;
    String title;
    String description;
    String seriesId;
    SupplierIdDto seriesSupplierId;
    String pvrSeriesId;
    String vodSeriesId;
    String seasonId;
    String episodeId;
    /**
     * Stays 0 until set, and 0 here cannot be told apart from a value that was never set.
     */
    int episodeNumber;
    int seasonNumber;
    String episodeTitle;
    List<EpgV3ProgramCategory> categories;
    /**
     * EpgV3ProgramMapper reads and writes this under the JSON key "rating", not under the field's
     * name.
     */
    String ratingIdentifier;
    /**
     * Stored under the JSON key "closedCaption", and read through hasClosedCaptioning() rather
     * than a get-prefixed getter.
     */
    boolean hasClosedCaptioning;
    /**
     * Stored under the JSON key "advisories".
     */
    List<String> advisoryIdentifiers;
    int productionYear;
    String originalAirDate;
    List<Artwork> artworks;
    List<PersistedPerson> castAndCrew;
    UniversalAssetId seriesRootId;

    /**
     * Requires the exact same runtime class, so a subclass or another EpgV3Program implementation
     * holding identical values is never equal. Each reference field is compared null-safely: two
     * nulls match, one null is a mismatch, and otherwise the field's own equals decides. Lists
     * match only when they hold equal elements in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        // The cast targets the interface, but the class check above guarantees that these getters
        // read another EpgV3ProgramImpl's fields.
        final EpgV3Program that = (EpgV3Program) o;

        if ((getProgramId() != null) ? !getProgramId().equals(that.getProgramId()) : (that.getProgramId() != null)) {
            return false;
        }
        if ((getProgramSupplierId() != null) ? !getProgramSupplierId().equals(that.getProgramSupplierId()) : (that.getProgramSupplierId() != null)) {
            return false;
        }
        if ((getShowType() != null) ? !getShowType().equals(that.getShowType()) : (that.getShowType() != null)) {
            return false;
        }
        if ((getTitle() != null) ? !getTitle().equals(that.getTitle()) : (that.getTitle() != null)) {
            return false;
        }
        if ((getDescription() != null) ? !getDescription().equals(that.getDescription()) : (that.getDescription() != null)) {
            return false;
        }
        if ((getSeriesId() != null) ? !getSeriesId().equals(that.getSeriesId()) : (that.getSeriesId() != null)) {
            return false;
        }
        if ((getSeriesSupplierId() != null) ? !getSeriesSupplierId().equals(that.getSeriesSupplierId()) : (that.getSeriesSupplierId() != null)) {
            return false;
        }
        if ((getPvrSeriesId() != null) ? !getPvrSeriesId().equals(that.getPvrSeriesId()) : (that.getPvrSeriesId() != null)) {
            return false;
        }
        if ((getVodSeriesId() != null) ? !getVodSeriesId().equals(that.getVodSeriesId()) : (that.getVodSeriesId() != null)) {
            return false;
        }
        if ((getSeasonId() != null) ? !getSeasonId().equals(that.getSeasonId()) : (that.getSeasonId() != null)) {
            return false;
        }
        if ((getEpisodeId() != null) ? !getEpisodeId().equals(that.getEpisodeId()) : (that.getEpisodeId() != null)) {
            return false;
        }
        if (getEpisodeNumber() != that.getEpisodeNumber()) {
            return false;
        }
        if (getSeasonNumber() != that.getSeasonNumber()) {
            return false;
        }
        if ((getEpisodeTitle() != null) ? !getEpisodeTitle().equals(that.getEpisodeTitle()) : (that.getEpisodeTitle() != null)) {
            return false;
        }
        if ((getCategories() != null) ? !getCategories().equals(that.getCategories()) : (that.getCategories() != null)) {
            return false;
        }
        if ((getRatingIdentifier() != null) ? !getRatingIdentifier().equals(that.getRatingIdentifier()) : (that.getRatingIdentifier() != null)) {
            return false;
        }
        if (hasClosedCaptioning() != that.hasClosedCaptioning()) {
            return false;
        }
        if ((getAdvisoryIdentifiers() != null) ? !getAdvisoryIdentifiers().equals(that.getAdvisoryIdentifiers()) : (that.getAdvisoryIdentifiers() != null)) {
            return false;
        }
        if (getProductionYear() != that.getProductionYear()) {
            return false;
        }
        if ((getOriginalAirDate() != null) ? !getOriginalAirDate().equals(that.getOriginalAirDate()) : (that.getOriginalAirDate() != null)) {
            return false;
        }
        if ((getArtworks() != null) ? !getArtworks().equals(that.getArtworks()) : (that.getArtworks() != null)) {
            return false;
        }
        if ((getCastAndCrew() != null) ? !getCastAndCrew().equals(that.getCastAndCrew()) : (that.getCastAndCrew() != null)) {
            return false;
        }
        // The last check is negated into the return value, so it yields true only when both
        // seriesRootId values are null or equal, which means every earlier check also passed.
        return !((getSeriesRootId() != null) ? !getSeriesRootId().equals(that.getSeriesRootId()) : (that.getSeriesRootId() != null));

    }

    /**
     * Folds the same 23 fields that equals compares, in the same order, by multiplying by 31 at
     * each step, so equal instances get equal hashes. Null references add 0, the flag adds 1 or 0,
     * and int overflow wraps silently. Every field has a setter, so changing one after the
     * instance is stored in a hash-based set or map leaves it filed under a stale hash.
     */
    @Override
    public int hashCode() {
        int result = (getProgramId() != null) ? getProgramId().hashCode() : 0;
        result = 31 * result + ((getProgramSupplierId() != null) ? getProgramSupplierId().hashCode() : 0);
        result = 31 * result + ((getShowType() != null) ? getShowType().hashCode() : 0);
        result = 31 * result + ((getTitle() != null) ? getTitle().hashCode() : 0);
        result = 31 * result + ((getDescription() != null) ? getDescription().hashCode() : 0);
        result = 31 * result + ((getSeriesId() != null) ? getSeriesId().hashCode() : 0);
        result = 31 * result + ((getSeriesSupplierId() != null) ? getSeriesSupplierId().hashCode() : 0);
        result = 31 * result + ((getPvrSeriesId() != null) ? getPvrSeriesId().hashCode() : 0);
        result = 31 * result + ((getVodSeriesId() != null) ? getVodSeriesId().hashCode() : 0);
        result = 31 * result + ((getSeasonId() != null) ? getSeasonId().hashCode() : 0);
        result = 31 * result + ((getEpisodeId() != null) ? getEpisodeId().hashCode() : 0);
        // For example, if every earlier field is null, result is still 0 here, so an episodeNumber
        // of 3 gives 3, and a seasonNumber of 2 on the next line gives 3*31+2 = 95.
        result = 31 * result + getEpisodeNumber();
        result = 31 * result + getSeasonNumber();
        result = 31 * result + ((getEpisodeTitle() != null) ? getEpisodeTitle().hashCode() : 0);
        result = 31 * result + ((getCategories() != null) ? getCategories().hashCode() : 0);
        result = 31 * result + ((getRatingIdentifier() != null) ? getRatingIdentifier().hashCode() : 0);
        result = 31 * result + (hasClosedCaptioning() ? 1 : 0);
        result = 31 * result + ((getAdvisoryIdentifiers() != null) ? getAdvisoryIdentifiers().hashCode() : 0);
        result = 31 * result + getProductionYear();
        result = 31 * result + ((getOriginalAirDate() != null) ? getOriginalAirDate().hashCode() : 0);
        result = 31 * result + ((getArtworks() != null) ? getArtworks().hashCode() : 0);
        result = 31 * result + ((getCastAndCrew() != null) ? getCastAndCrew().hashCode() : 0);
        result = 31 * result + ((getSeriesRootId() != null) ? getSeriesRootId().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through the getters, and prints nested objects and
     * lists through their own toString, with null references printed as "null". The label says
     * EpgV3Program, not this class's name.
     */
    @Override
    public String toString() {
        return "EpgV3Program{"
               + "programId=" + programId
               + ", programSupplierId=" + programSupplierId
               + ", showType=" + showType
               + ", title=" + title
               + ", description=" + description
               + ", seriesId=" + seriesId
               + ", seriesSupplierId=" + seriesSupplierId
               + ", pvrSeriesId=" + pvrSeriesId
               + ", vodSeriesId=" + vodSeriesId
               + ", seasonId=" + seasonId
               + ", episodeId=" + episodeId
               + ", episodeNumber=" + episodeNumber
               + ", seasonNumber=" + seasonNumber
               + ", episodeTitle=" + episodeTitle
               + ", categories=" + categories
               + ", ratingIdentifier=" + ratingIdentifier
               + ", hasClosedCaptioning=" + hasClosedCaptioning
               + ", advisoryIdentifiers=" + advisoryIdentifiers
               + ", productionYear=" + productionYear
               + ", originalAirDate=" + originalAirDate
               + ", artworks=" + artworks
               + ", castAndCrew=" + castAndCrew
               + ", seriesRootId=" + seriesRootId
               + '}';
    }

    /**
     * Returns this same instance unchanged. EpgV3ProgramMapper.toObject returns its result, so any
     * defaulting added here would apply to every program parsed from JSON.
     */
    public EpgV3ProgramImpl applyDefaults() {
        return this;
    }

    /**
     * Returns the stored list reference itself, so changes made through it show up in this
     * instance's equality and hash.
     */
    public List<String> getAdvisoryIdentifiers() {
        return advisoryIdentifiers;
    }

    public List<Artwork> getArtworks() {
        return artworks;
    }

    public List<PersistedPerson> getCastAndCrew() {
        return castAndCrew;
    }

    public List<EpgV3ProgramCategory> getCategories() {
        return categories;
    }

    public String getDescription() {
        return description;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getOriginalAirDate() {
        return originalAirDate;
    }

    public int getProductionYear() {
        return productionYear;
    }

    public String getProgramId() {
        return programId;
    }

    public SupplierIdDto getProgramSupplierId() {
        return programSupplierId;
    }

    public String getPvrSeriesId() {
        return pvrSeriesId;
    }

    public String getRatingIdentifier() {
        return ratingIdentifier;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    public SupplierIdDto getSeriesSupplierId() {
        return seriesSupplierId;
    }

    public EpgV3ShowType getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public String getVodSeriesId() {
        return vodSeriesId;
    }

    /**
     * Has no get prefix, matching the interface, and equals and hashCode call it for the
     * closed-caption flag.
     */
    public boolean hasClosedCaptioning() {
        return hasClosedCaptioning;
    }

    /**
     * Stores the given reference as is. Null is accepted, and equals and hashCode treat it like
     * any other null field.
     */
    public void setAdvisoryIdentifiers(final List<String> advisoryIdentifiers) {
        this.advisoryIdentifiers = advisoryIdentifiers;
    }

    public void setArtworks(final List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setCastAndCrew(final List<PersistedPerson> castAndCrew) {
        this.castAndCrew = castAndCrew;
    }

    public void setCategories(final List<EpgV3ProgramCategory> categories) {
        this.categories = categories;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setEpisodeId(final String episodeId) {
        this.episodeId = episodeId;
    }

    /**
     * Any int is accepted, including 0 and negative values, since no range is checked.
     */
    public void setEpisodeNumber(final int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisodeTitle(final String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setHasClosedCaptioning(final boolean hasClosedCaptioning) {
        this.hasClosedCaptioning = hasClosedCaptioning;
    }

    public void setOriginalAirDate(final String originalAirDate) {
        this.originalAirDate = originalAirDate;
    }

    public void setProductionYear(final int productionYear) {
        this.productionYear = productionYear;
    }

    public void setProgramId(final String programId) {
        this.programId = programId;
    }

    public void setProgramSupplierId(final SupplierIdDto programSupplierId) {
        this.programSupplierId = programSupplierId;
    }

    public void setPvrSeriesId(final String pvrSeriesId) {
        this.pvrSeriesId = pvrSeriesId;
    }

    public void setRatingIdentifier(final String ratingIdentifier) {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setSeasonId(final String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonNumber(final int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(final String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesRootId(final UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setSeriesSupplierId(final SupplierIdDto seriesSupplierId) {
        this.seriesSupplierId = seriesSupplierId;
    }

    public void setShowType(final EpgV3ShowType showType) {
        this.showType = showType;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setVodSeriesId(final String vodSeriesId) {
        this.vodSeriesId = vodSeriesId;
    }
}
