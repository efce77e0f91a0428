/*
 * Holds one program's guide data (titles, series and episode identifiers, numbering, ratings,
 * artwork, cast and crew, and its list of schedules) as a mutable object that implements
 * ProgramSchedule. Instances are made through the nested Builder, which wraps a single instance
 * and writes each value straight into it through the public setters. Builder.build then runs
 * applyDefaults, which replaces a null epgSchedules or language with the value from the library's
 * empty-list or empty-string provider. validateNonnull checks those same two fields and is a
 * separate step that build does not call. equals and hashCode read every one of the 25 fields
 * through the getters, so two instances match only when all of them match.
 */
package ca.evtara.fiberemote.core.epg.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramCategory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pojo is an implementation of {@link ProgramSchedule} with fluent API support
 * @see ProgramSchedule
 */
public class ProgramScheduleImpl implements ProgramSchedule
{
    /**
     * Fields are package-private and receive no value at construction, so object fields start as
     * null, ints as 0 and the boolean as false until a setter or applyDefaults runs; epgSchedules
     * and language are the only two fields that applyDefaults and validateNonnull treat as
     * required.
     */
    List<EpgV3ScheduleWithCallSigns> epgSchedules;
    String language;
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
     * An episode number that was never set reads 0, the same as an explicit 0, and equals and
     * hashCode cannot tell the two apart; the same holds for seasonNumber and productionYear.
     */
    int episodeNumber;
    int seasonNumber;
    String episodeTitle;
    List<EpgV3ProgramCategory> categories;
    String ratingIdentifier;
    /**
     * Left false unless set, so a schedule built without closed-captioning data reports no
     * captions.
     */
    boolean hasClosedCaptioning;
    List<String> advisoryIdentifiers;
    int productionYear;
    String originalAirDate;
    List<Artwork> artworks;
    List<PersistedPerson> castAndCrew;
    UniversalAssetId seriesRootId;

    /**
     * Package-private, so code outside this package gets instances through builder() rather than
     * by calling new.
     */
    ProgramScheduleImpl()
    {
    }

    /**
     * Getters return the stored reference itself, so a list handed to a setter is the same object
     * returned here, and later changes to that list by any holder show up in equals, hashCode and
     * toString.
     */
    @Override
    public List<EpgV3ScheduleWithCallSigns> getEpgSchedules()
    {
        return this.epgSchedules;
    }

    @Override
    public String getLanguage()
    {
        return this.language;
    }

    @Override
    public String getProgramId()
    {
        return this.programId;
    }

    @Override
    public SupplierIdDto getProgramSupplierId()
    {
        return this.programSupplierId;
    }

    @Override
    public EpgV3ShowType getShowType()
    {
        return this.showType;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }

    @Override
    public String getSeriesId()
    {
        return this.seriesId;
    }

    @Override
    public SupplierIdDto getSeriesSupplierId()
    {
        return this.seriesSupplierId;
    }

    @Override
    public String getPvrSeriesId()
    {
        return this.pvrSeriesId;
    }

    @Override
    public String getVodSeriesId()
    {
        return this.vodSeriesId;
    }

    @Override
    public String getSeasonId()
    {
        return this.seasonId;
    }

    @Override
    public String getEpisodeId()
    {
        return this.episodeId;
    }

    @Override
    public int getEpisodeNumber()
    {
        return this.episodeNumber;
    }

    @Override
    public int getSeasonNumber()
    {
        return this.seasonNumber;
    }

    @Override
    public String getEpisodeTitle()
    {
        return this.episodeTitle;
    }

    @Override
    public List<EpgV3ProgramCategory> getCategories()
    {
        return this.categories;
    }

    @Override
    public String getRatingIdentifier()
    {
        return this.ratingIdentifier;
    }

    @Override
    public boolean hasClosedCaptioning()
    {
        return this.hasClosedCaptioning;
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return this.advisoryIdentifiers;
    }

    @Override
    public int getProductionYear()
    {
        return this.productionYear;
    }

    @Override
    public String getOriginalAirDate()
    {
        return this.originalAirDate;
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return this.artworks;
    }

    @Override
    public List<PersistedPerson> getCastAndCrew()
    {
        return this.castAndCrew;
    }

    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return this.seriesRootId;
    }
    
    /**
     * Setters store their argument without checks, so passing null here after build puts back the
     * null that applyDefaults had replaced, and validateNonnull would then reject the object.
     */
    public void setEpgSchedules(List<EpgV3ScheduleWithCallSigns> epgSchedules)
    {
        this.epgSchedules = epgSchedules;
    }
    
    public void setLanguage(String language)
    {
        this.language = language;
    }
    
    public void setProgramId(String programId)
    {
        this.programId = programId;
    }
    
    public void setProgramSupplierId(SupplierIdDto programSupplierId)
    {
        this.programSupplierId = programSupplierId;
    }
    
    public void setShowType(EpgV3ShowType showType)
    {
        this.showType = showType;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }
    
    public void setSeriesSupplierId(SupplierIdDto seriesSupplierId)
    {
        this.seriesSupplierId = seriesSupplierId;
    }
    
    public void setPvrSeriesId(String pvrSeriesId)
    {
        this.pvrSeriesId = pvrSeriesId;
    }
    
    public void setVodSeriesId(String vodSeriesId)
    {
        this.vodSeriesId = vodSeriesId;
    }
    
    public void setSeasonId(String seasonId)
    {
        this.seasonId = seasonId;
    }
    
    public void setEpisodeId(String episodeId)
    {
        this.episodeId = episodeId;
    }
    
    public void setEpisodeNumber(int episodeNumber)
    {
        this.episodeNumber = episodeNumber;
    }
    
    public void setSeasonNumber(int seasonNumber)
    {
        this.seasonNumber = seasonNumber;
    }
    
    public void setEpisodeTitle(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }
    
    public void setCategories(List<EpgV3ProgramCategory> categories)
    {
        this.categories = categories;
    }
    
    public void setRatingIdentifier(String ratingIdentifier)
    {
        this.ratingIdentifier = ratingIdentifier;
    }
    
    public void setHasClosedCaptioning(boolean hasClosedCaptioning)
    {
        this.hasClosedCaptioning = hasClosedCaptioning;
    }
    
    public void setAdvisoryIdentifiers(List<String> advisoryIdentifiers)
    {
        this.advisoryIdentifiers = advisoryIdentifiers;
    }
    
    public void setProductionYear(int productionYear)
    {
        this.productionYear = productionYear;
    }
    
    public void setOriginalAirDate(String originalAirDate)
    {
        this.originalAirDate = originalAirDate;
    }
    
    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }
    
    public void setCastAndCrew(List<PersistedPerson> castAndCrew)
    {
        this.castAndCrew = castAndCrew;
    }
    
    public void setSeriesRootId(UniversalAssetId seriesRootId)
    {
        this.seriesRootId = seriesRootId;
    }

    /**
     * Compares all 25 fields in declaration order and returns false at the first mismatch, so the
     * later fields are read only when the earlier ones agree.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requiring the exact same runtime class means a subclass instance is never equal to this
        // one, which keeps the comparison symmetric. A null argument fails here before any field
        // is read.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // The cast is to the interface, but the class check above already ensures that is an
        // instance of this same class, so every getter reads the same kind of stored field.
        ProgramSchedule that = (ProgramSchedule) o;

        // The null-safe pattern treats two nulls as equal and exactly one null as unequal;
        // otherwise it defers to the value's own equals. For a java.util.List that means same size
        // and element-by-element equality in order.
        if (getEpgSchedules() != null ? !getEpgSchedules().equals(that.getEpgSchedules()) : that.getEpgSchedules() != null)
        {
            return false;
        }
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null)
        {
            return false;
        }
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null)
        {
            return false;
        }
        if (getProgramSupplierId() != null ? !getProgramSupplierId().equals(that.getProgramSupplierId()) : that.getProgramSupplierId() != null)
        {
            return false;
        }
        if (getShowType() != null ? !getShowType().equals(that.getShowType()) : that.getShowType() != null)
        {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
        {
            return false;
        }
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
        {
            return false;
        }
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null)
        {
            return false;
        }
        if (getSeriesSupplierId() != null ? !getSeriesSupplierId().equals(that.getSeriesSupplierId()) : that.getSeriesSupplierId() != null)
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
        if (getSeasonId() != null ? !getSeasonId().equals(that.getSeasonId()) : that.getSeasonId() != null)
        {
            return false;
        }
        if (getEpisodeId() != null ? !getEpisodeId().equals(that.getEpisodeId()) : that.getEpisodeId() != null)
        {
            return false;
        }
        // Primitive fields are compared with != directly, since they can never be null.
        if (getEpisodeNumber() != that.getEpisodeNumber())
        {
            return false;
        }
        if (getSeasonNumber() != that.getSeasonNumber())
        {
            return false;
        }
        if (getEpisodeTitle() != null ? !getEpisodeTitle().equals(that.getEpisodeTitle()) : that.getEpisodeTitle() != null)
        {
            return false;
        }
        if (getCategories() != null ? !getCategories().equals(that.getCategories()) : that.getCategories() != null)
        {
            return false;
        }
        if (getRatingIdentifier() != null ? !getRatingIdentifier().equals(that.getRatingIdentifier()) : that.getRatingIdentifier() != null)
        {
            return false;
        }
        // Both sides are read through hasClosedCaptioning(), the boolean accessor, rather than a
        // getter.
        if (hasClosedCaptioning() != that.hasClosedCaptioning())
        {
            return false;
        }
        if (getAdvisoryIdentifiers() != null ? !getAdvisoryIdentifiers().equals(that.getAdvisoryIdentifiers()) : that.getAdvisoryIdentifiers() != null)
        {
            return false;
        }
        if (getProductionYear() != that.getProductionYear())
        {
            return false;
        }
        if (getOriginalAirDate() != null ? !getOriginalAirDate().equals(that.getOriginalAirDate()) : that.getOriginalAirDate() != null)
        {
            return false;
        }
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
        {
            return false;
        }
        if (getCastAndCrew() != null ? !getCastAndCrew().equals(that.getCastAndCrew()) : that.getCastAndCrew() != null)
        {
            return false;
        }
        if (getSeriesRootId() != null ? !getSeriesRootId().equals(that.getSeriesRootId()) : that.getSeriesRootId() != null)
        {
            return false;
        }

        // Reached only when every field check above has passed.
        return true;
    }

    /**
     * Folds the same fields, in the same order equals checks them, into a 31-multiplier hash so
     * that equal objects hash alike; a null field adds 0. Example: epgSchedules null gives 0;
     * language "a" (hash 97) gives 31*0+97 = 97; programId null then gives 31*97+0 = 3007, and so
     * on. Overflow wraps silently in int arithmetic.
     */
    @Override
    public int hashCode()
    {
        int result = getEpgSchedules() != null ? getEpgSchedules().hashCode() : 0;
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        result = 31 * result + (getProgramSupplierId() != null ? getProgramSupplierId().hashCode() : 0);
        result = 31 * result + (getShowType() != null ? getShowType().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getSeriesSupplierId() != null ? getSeriesSupplierId().hashCode() : 0);
        result = 31 * result + (getPvrSeriesId() != null ? getPvrSeriesId().hashCode() : 0);
        result = 31 * result + (getVodSeriesId() != null ? getVodSeriesId().hashCode() : 0);
        result = 31 * result + (getSeasonId() != null ? getSeasonId().hashCode() : 0);
        result = 31 * result + (getEpisodeId() != null ? getEpisodeId().hashCode() : 0);
        // Int fields are added as their own value, so episodeNumber 3 adds exactly 3 after the
        // multiply.
        result = 31 * result + getEpisodeNumber();
        result = 31 * result + getSeasonNumber();
        result = 31 * result + (getEpisodeTitle() != null ? getEpisodeTitle().hashCode() : 0);
        result = 31 * result + (getCategories() != null ? getCategories().hashCode() : 0);
        result = 31 * result + (getRatingIdentifier() != null ? getRatingIdentifier().hashCode() : 0);
        // The boolean adds 1 when true and 0 when false, the usual mapping that mirrors the
        // comparison in equals.
        result = 31 * result + (hasClosedCaptioning() ? 1 : 0);
        result = 31 * result + (getAdvisoryIdentifiers() != null ? getAdvisoryIdentifiers().hashCode() : 0);
        result = 31 * result + getProductionYear();
        result = 31 * result + (getOriginalAirDate() != null ? getOriginalAirDate().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getCastAndCrew() != null ? getCastAndCrew().hashCode() : 0);
        result = 31 * result + (getSeriesRootId() != null ? getSeriesRootId().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly instead of through the getters and labels the output with the
     * interface name. String concatenation prints null fields as "null" and does not throw, so
     * this is usable on a partly filled instance.
     */
    @Override
    public String toString()
    {
        return "ProgramSchedule{" + "epgSchedules=" + epgSchedules + ", language=" + language + ", programId=" + programId
                + ", programSupplierId=" + programSupplierId + ", showType=" + showType + ", title=" + title + ", description="
                + description + ", seriesId=" + seriesId + ", seriesSupplierId=" + seriesSupplierId + ", pvrSeriesId="
                + pvrSeriesId + ", vodSeriesId=" + vodSeriesId + ", seasonId=" + seasonId + ", episodeId=" + episodeId
                + ", episodeNumber=" + episodeNumber + ", seasonNumber=" + seasonNumber + ", episodeTitle=" + episodeTitle
                + ", categories=" + categories + ", ratingIdentifier=" + ratingIdentifier + ", hasClosedCaptioning="
                + hasClosedCaptioning + ", advisoryIdentifiers=" + advisoryIdentifiers + ", productionYear=" + productionYear
                + ", originalAirDate=" + originalAirDate + ", artworks=" + artworks + ", castAndCrew=" + castAndCrew
                + ", seriesRootId=" + seriesRootId + '}';
    }
    /**
     * Checks only epgSchedules and language, and collects both names before throwing, so a single
     * exception lists every missing one instead of just the first. Other fields may still be null
     * after this passes. It returns this so a call can be chained, for example
     * builder()...build().validateNonnull().
     */
    public ProgramSchedule validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (getEpgSchedules() == null) {
            nullFields.add("epgSchedules");
        }
        if (getLanguage() == null) {
            nullFields.add("language");
        }
        // Throwing once after both checks is what lets the message name every missing field
        // together.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }
    
    /**
     * Fills in only the fields that are null; a field that already holds a value, even an empty
     * one, is left alone. Called by Builder.build, and it returns this so build can return its
     * result directly.
     */
    public ProgramScheduleImpl applyDefaults() {
        if (getEpgSchedules() == null) {
            // An empty values map is built fresh and passed to the provider along with the target
            // type, so the provider gets no extra options beyond that type. The raw Map and
            // List.class types are why the provider result can be handed to the typed setter.
            final Map values = SCRATCHMapBuilder.builder().build();
            setEpgSchedules(new SCRATCHDefaultProviderEmptyList().provide(List.class, values));
        }
        // Same approach as for epgSchedules, but uses the empty-string provider with String.class
        // as the requested type.
        if (getLanguage() == null) {
            final Map values = SCRATCHMapBuilder.builder().build();
            setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, values));
        }
        return this;
    }

    /**
     * Each call returns a new Builder holding its own fresh instance, so separate builders never
     * share state.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Wraps exactly one ProgramScheduleImpl for its whole lifetime and writes each value straight
     * into it. Because of this, build returns that same instance on every call, and setter calls
     * made after build change an object that has already been handed out.
     */
    public static class Builder
    {
        /**
         * Final, so one builder can never move on to a second instance; a new Builder is needed
         * for each separate schedule.
         */
        private final ProgramScheduleImpl instance;
        
        public Builder()
        {
            this.instance = new ProgramScheduleImpl();
        }
        
        /**
         * Each builder method calls the matching setter and returns this for chaining; calling the
         * same method twice keeps the last value.
         */
        public Builder epgSchedules(List<EpgV3ScheduleWithCallSigns> epgSchedules) {
            this.instance.setEpgSchedules(epgSchedules);
            return this;
        }
        public Builder language(String language) {
            this.instance.setLanguage(language);
            return this;
        }
        public Builder programId(String programId) {
            this.instance.setProgramId(programId);
            return this;
        }
        public Builder showType(EpgV3ShowType showType) {
            this.instance.setShowType(showType);
            return this;
        }
        public Builder title(String title) {
            this.instance.setTitle(title);
            return this;
        }
        public Builder description(String description) {
            this.instance.setDescription(description);
            return this;
        }
        public Builder seriesId(String seriesId) {
            this.instance.setSeriesId(seriesId);
            return this;
        }
        public Builder pvrSeriesId(String pvrSeriesId) {
            this.instance.setPvrSeriesId(pvrSeriesId);
            return this;
        }
        /**
         * Takes a primitive int, so the builder cannot leave this field unset other than by
         * skipping the call, which leaves 0.
         */
        public Builder episodeNumber(int episodeNumber) {
            this.instance.setEpisodeNumber(episodeNumber);
            return this;
        }
        public Builder seasonNumber(int seasonNumber) {
            this.instance.setSeasonNumber(seasonNumber);
            return this;
        }
        public Builder episodeTitle(String episodeTitle) {
            this.instance.setEpisodeTitle(episodeTitle);
            return this;
        }
        public Builder ratingIdentifier(String ratingIdentifier) {
            this.instance.setRatingIdentifier(ratingIdentifier);
            return this;
        }
        /**
         * The list is stored by reference through setArtworks, so the caller's list becomes the
         * instance's list.
         */
        public Builder artworks(List<Artwork> artworks) {
            this.instance.setArtworks(artworks);
            return this;
        }
        public Builder castAndCrew(List<PersistedPerson> castAndCrew) {
            this.instance.setCastAndCrew(castAndCrew);
            return this;
        }
        
        /**
         * Runs applyDefaults but not validateNonnull, so a missing epgSchedules or language gets
         * the provider's empty value rather than causing an exception. Fields with no builder
         * method, such as categories, seasonId or seriesRootId, can only be filled by calling
         * setters on the returned instance.
         */
        public ProgramScheduleImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
