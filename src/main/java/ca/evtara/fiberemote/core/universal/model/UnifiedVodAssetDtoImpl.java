/*
 * Holds one VOD asset's data as a mutable value object and defines how it is compared, copied,
 * given defaults and checked. Values arrive through the setters, the copy constructor or Builder.
 * applyDefaults then fills unset optional fields, and validateNonnull rejects any required field
 * that is still null, which is the order the mapper in this package uses. copyFrom gives each
 * instance its own id objects and lists, so a copy can be edited without touching its source,
 * while the setters keep whatever reference they are given. equals and hashCode cover the same
 * eighteen getters, which keeps them consistent.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedVodAssetDtoImpl implements UnifiedVodAssetDto, SCRATCHCopyable
{
    /**
     * Every field starts null and accepts null, and only validateNonnull enforces presence. It
     * skips seriesId and seriesRootId, so those two may stay null on an asset that passes
     * validation.
     */
    UniversalAssetId        programId;
    UniversalAssetId        programRootId;
    UniversalAssetId        seriesId;
    UniversalAssetId        seriesRootId;
    String                  title;
    ShowType                showType;
    String                  ratingIdentifier;
    String                  language;
    String                  description;
    Integer                 episodeNumber;
    Integer                 seasonNumber;
    String                  seriesName;
    List<String>            genres;
    List<Artwork>           artworks;
    List<String>            providerIds;
    List<UnifiedProvider>   providers; // Nonnull field
    Integer                 duration;
    Boolean                 isNew;

    /**
     * Leaves every field null. The mapper in this package uses it, then fills fields through
     * setters before calling applyDefaults and validateNonnull.
     */
    UnifiedVodAssetDtoImpl()
    {
    }

    /**
     * Copies through copyFrom, so other must not be null, and the new object shares no id objects
     * or list instances with it.
     */
    public UnifiedVodAssetDtoImpl(UnifiedVodAssetDto other) {
        this.copyFrom(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a different UnifiedVodAssetDto implementation
        // holding identical values is never equal to this one, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedVodAssetDto that = (UnifiedVodAssetDto) o;

        // Each line is a null-safe comparison: two nulls match, a null and a non-null differ, and
        // otherwise the values' own equals decides. Lists compare element by element in order.
        if (getProgramId() != null?!getProgramId().equals(that.getProgramId()):that.getProgramId() != null) return false;
        if (getProgramRootId() != null?!getProgramRootId().equals(that.getProgramRootId()):that.getProgramRootId() != null) return false;
        if (getSeriesId() != null?!getSeriesId().equals(that.getSeriesId()):that.getSeriesId() != null) return false;
        if (getSeriesRootId() != null?!getSeriesRootId().equals(that.getSeriesRootId()):that.getSeriesRootId() != null) return false;
        if (getTitle() != null?!getTitle().equals(that.getTitle()):that.getTitle() != null) return false;
        if (getShowType() != null?!getShowType().equals(that.getShowType()):that.getShowType() != null) return false;
        if (getRatingIdentifier() != null?!getRatingIdentifier().equals(that.getRatingIdentifier()):that.getRatingIdentifier() != null) return false;
        if (getLanguage() != null?!getLanguage().equals(that.getLanguage()):that.getLanguage() != null) return false;
        if (getDescription() != null?!getDescription().equals(that.getDescription()):that.getDescription() != null) return false;
        if (getEpisodeNumber() != null?!getEpisodeNumber().equals(that.getEpisodeNumber()):that.getEpisodeNumber() != null) return false;
        if (getSeasonNumber() != null?!getSeasonNumber().equals(that.getSeasonNumber()):that.getSeasonNumber() != null) return false;
        if (getSeriesName() != null?!getSeriesName().equals(that.getSeriesName()):that.getSeriesName() != null) return false;
        if (getGenres() != null?!getGenres().equals(that.getGenres()):that.getGenres() != null) return false;
        if (getArtworks() != null?!getArtworks().equals(that.getArtworks()):that.getArtworks() != null) return false;
        if (getProviderIds() != null?!getProviderIds().equals(that.getProviderIds()):that.getProviderIds() != null) return false;
        if (getProviders() != null?!getProviders().equals(that.getProviders()):that.getProviders() != null) return false;
        if (getDuration() != null?!getDuration().equals(that.getDuration()):that.getDuration() != null) return false;
        if (isNew() != null?!isNew().equals(that.isNew()):that.isNew() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same eighteen values as equals, in the same order, using 0 for null and the
        // usual multiply-by-31 step, so equal objects get equal hashes. With every field null the
        // result is 0.
        int result = getProgramId() != null? getProgramId().hashCode():0;
        result = 31 * result + (getProgramRootId() != null? getProgramRootId().hashCode():0);
        result = 31 * result + (getSeriesId() != null? getSeriesId().hashCode():0);
        result = 31 * result + (getSeriesRootId() != null? getSeriesRootId().hashCode():0);
        result = 31 * result + (getTitle() != null? getTitle().hashCode():0);
        result = 31 * result + (getShowType() != null? getShowType().hashCode():0);
        result = 31 * result + (getRatingIdentifier() != null? getRatingIdentifier().hashCode():0);
        result = 31 * result + (getLanguage() != null? getLanguage().hashCode():0);
        result = 31 * result + (getDescription() != null? getDescription().hashCode():0);
        result = 31 * result + (getEpisodeNumber() != null? getEpisodeNumber().hashCode():0);
        result = 31 * result + (getSeasonNumber() != null? getSeasonNumber().hashCode():0);
        result = 31 * result + (getSeriesName() != null? getSeriesName().hashCode():0);
        result = 31 * result + (getGenres() != null? getGenres().hashCode():0);
        result = 31 * result + (getArtworks() != null? getArtworks().hashCode():0);
        result = 31 * result + (getProviderIds() != null? getProviderIds().hashCode():0);
        result = 31 * result + (getProviders() != null? getProviders().hashCode():0);
        result = 31 * result + (getDuration() != null? getDuration().hashCode():0);
        result = 31 * result + (isNew() != null? isNew().hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        return "UnifiedVodAssetDto{" + "programId=" + programId + ", programRootId=" + programRootId + ", seriesId=" + seriesId + ", seriesRootId=" + seriesRootId + ", title=" + title + ", showType=" + showType + ", ratingIdentifier=" + ratingIdentifier + ", language=" + language + ", description=" + description + ", episodeNumber=" + episodeNumber + ", seasonNumber=" + seasonNumber + ", seriesName=" + seriesName + ", genres=" + genres + ", artworks=" + artworks + ", providerIds=" + providerIds + ", duration=" + duration + ", isNew=" + isNew + '}';
    }

    /**
     * Collects the name of every required field that is null instead of stopping at the first,
     * then throws one exception naming them all; seriesId and seriesRootId are not checked. For
     * example, a null title and a null duration give the message "Null nonnull fields: title,
     * duration". Returns this so the call can end a chain.
     */
    public UnifiedVodAssetDto validateNonnull() {
        List<String> nonNullFields = new ArrayList<String>();
        if (getProgramId() == null) nonNullFields.add("programId");
        if (getProgramRootId() == null) nonNullFields.add("programRootId");
        if (getTitle() == null) nonNullFields.add("title");
        if (getShowType() == null) nonNullFields.add("showType");
        if (getRatingIdentifier() == null) nonNullFields.add("ratingIdentifier");
        if (getLanguage() == null) nonNullFields.add("language");
        if (getDescription() == null) nonNullFields.add("description");
        if (getEpisodeNumber() == null) nonNullFields.add("episodeNumber");
        if (getSeasonNumber() == null) nonNullFields.add("seasonNumber");
        if (getSeriesName() == null) nonNullFields.add("seriesName");
        if (getGenres() == null) nonNullFields.add("genres");
        if (getArtworks() == null) nonNullFields.add("artworks");
        if (getProviderIds() == null) nonNullFields.add("providerIds");
        if (getProviders() == null) nonNullFields.add("providers");
        if (getDuration() == null) nonNullFields.add("duration");
        if (isNew() == null) nonNullFields.add("isNew");
        if (!nonNullFields.isEmpty()) throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonNullFields, ", "));

        return this;
    }

    /**
     * Fills only fields that are still null, so values already set are kept. The four id fields
     * are left alone, so programId and programRootId must be set by the caller before
     * validateNonnull can pass. The default providers receive a "value" entry where one is needed:
     * "Movie" for showType, 0 for the three integers and false for isNew. Returns this.
     */
    public UnifiedVodAssetDtoImpl applyDefaults() {
        if (getTitle() == null) { setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder().build())); }
        if (getShowType() == null) { setShowType(new SCRATCHDefaultProviderEnum().provide(ShowType.class, SCRATCHMapBuilder.builder().and("value", "Movie").build())); }
        if (getRatingIdentifier() == null) { setRatingIdentifier(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder().build())); }
        if (getLanguage() == null) { setLanguage(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder().build())); }
        if (getDescription() == null) { setDescription(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder().build())); }
        if (getEpisodeNumber() == null) { setEpisodeNumber(new SCRATCHDefaultProviderInteger().provide(Integer.class, SCRATCHMapBuilder.builder().and("value", 0).build())); }
        if (getSeasonNumber() == null) { setSeasonNumber(new SCRATCHDefaultProviderInteger().provide(Integer.class, SCRATCHMapBuilder.builder().and("value", 0).build())); }
        if (getSeriesName() == null) { setSeriesName(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder().build())); }
        if (getGenres() == null) { setGenres(new SCRATCHDefaultProviderEmptyList().provide(List.class, SCRATCHMapBuilder.builder().build())); }
        if (getArtworks() == null) { setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, SCRATCHMapBuilder.builder().build())); }
        if (getProviderIds() == null) { setProviderIds(new SCRATCHDefaultProviderEmptyList().provide(List.class, SCRATCHMapBuilder.builder().build())); }
        if (getProviders() == null) { setProviders(new SCRATCHDefaultProviderEmptyList().provide(List.class, SCRATCHMapBuilder.builder().build())); }
        if (getDuration() == null) { setDuration(new SCRATCHDefaultProviderInteger().provide(Integer.class, SCRATCHMapBuilder.builder().and("value", 0).build())); }
        if (isNew() == null) { setIsNew(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, SCRATCHMapBuilder.builder().and("value", false).build())); }

        return this;
    }

    /**
     * Returns a new ArrayList holding the same String references in the same order, null elements
     * included. A null list stays null instead of becoming empty, so validateNonnull still sees
     * it.
     */
    private List<String> copyStringList(List<String> list) {
        if (list == null) return null;
        List<String> list2 = new ArrayList<String>();
        for (String o : list) list2.add(o);
        return list2;
    }

    private List<Artwork> copyArtworkList(List<Artwork> list) {
        if (list == null) return null;
        List<Artwork> list2 = new ArrayList<Artwork>();
        // Each non-null artwork is rebuilt with ArtworkImpl's copy constructor, so the copy holds
        // its own artwork objects; null entries stay null at the same position.
        for (Artwork o : list) list2.add(o == null? null:new ArtworkImpl(o));
        return list2;
    }

    private List<UnifiedProvider> copyProviderList(List<UnifiedProvider> list) {
        if (list == null) return null;
        List<UnifiedProvider> list2 = new ArrayList<UnifiedProvider>();
        // Follows the same pattern as copyArtworkList, copying each provider through
        // UnifiedProviderImpl.
        for (UnifiedProvider o : list) list2.add(o == null? null:new UnifiedProviderImpl(o));
        return list2;
    }

    /**
     * Overwrites every field, nulls included, so nothing from this object's previous state
     * survives. source must not be null, since its getters are called directly. Id values are
     * rebuilt as UniversalAssetIdImpl and lists are rebuilt by the helpers above, while strings,
     * numbers, the enum and the Boolean are assigned as they are.
     */
    public void copyFrom(UnifiedVodAssetDto source) {
        this.programId = source.getProgramId() != null?new UniversalAssetIdImpl(source.getProgramId()):null;
        this.programRootId = source.getProgramRootId() != null?new UniversalAssetIdImpl(source.getProgramRootId()):null;
        this.seriesId = source.getSeriesId() != null?new UniversalAssetIdImpl(source.getSeriesId()):null;
        this.seriesRootId = source.getSeriesRootId() != null?new UniversalAssetIdImpl(source.getSeriesRootId()):null;
        this.title = source.getTitle();
        this.showType = source.getShowType();
        this.ratingIdentifier = source.getRatingIdentifier();
        this.language = source.getLanguage();
        this.description = source.getDescription();
        this.episodeNumber = source.getEpisodeNumber();
        this.seasonNumber = source.getSeasonNumber();
        this.seriesName = source.getSeriesName();
        this.genres = copyStringList(source.getGenres());
        this.artworks = copyArtworkList(source.getArtworks());
        this.providerIds = copyStringList(source.getProviderIds());
        this.providers = copyProviderList(source.getProviders());
        this.duration = source.getDuration();
        this.isNew = source.isNew();
    }

    /**
     * Starts a builder from a copy of instance, so changes made through the builder never reach
     * instance itself.
     */
    public static Builder builder(UnifiedVodAssetDto instance) {
        return new Builder(instance);
    }

    // Accessors

    public List<Artwork> getArtworks() {
        // Getters hand out the stored references, so a caller that changes a returned list changes
        // this object.
        return artworks;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public List<String> getGenres() {
        return genres;
    }

    public String getLanguage() {
        return language;
    }

    public UniversalAssetId getProgramId() {
        return programId;
    }

    public UniversalAssetId getProgramRootId() {
        return programRootId;
    }

    public List<String> getProviderIds() {
        return providerIds;
    }

    public List<UnifiedProvider> getProviders() {
        return providers;
    }

    public String getRatingIdentifier() {
        return ratingIdentifier;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public UniversalAssetId getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    public ShowType getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isNew() {
        return isNew;
    }

    // Mutators

    public void setArtworks(List<Artwork> artworks) {
        // Setters store the given reference without copying, unlike copyFrom, and they accept
        // null; a null set here is only caught later by validateNonnull.
        this.artworks = artworks;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEpisodeNumber(Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setProgramId(UniversalAssetId programId) {
        this.programId = programId;
    }

    public void setProgramRootId(UniversalAssetId programRootId) {
        this.programRootId = programRootId;
    }

    public void setProviderIds(List<String> providerIds) {
        this.providerIds = providerIds;
    }

    public void setProviders(List<UnifiedProvider> providers) {
        this.providers = providers;
    }

    public void setRatingIdentifier(String ratingIdentifier) {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(UniversalAssetId seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesRootId(UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Edits a private copy and hands it out from build. The copy is made once, in the constructor,
     * so build returns the same instance every time, and builder calls made after build change the
     * object already returned.
     */
    public static class Builder {

        private final UnifiedVodAssetDtoImpl instance;

        public Builder(UnifiedVodAssetDto instance) {
            this.instance = new UnifiedVodAssetDtoImpl(instance);
        }

        /**
         * Stores value as given, without copying; a null here is replaced by the default list when
         * build runs.
         */
        public Builder providers(List<UnifiedProvider> value) {
            this.instance.setProviders(value);
            return this;
        }

        public UnifiedVodAssetDtoImpl build() {
            // Applies defaults before returning, so every null optional field is filled. It does
            // not call validateNonnull, so a missing programId or programRootId is still allowed
            // here.
            return this.instance.applyDefaults();
        }
    }
}
