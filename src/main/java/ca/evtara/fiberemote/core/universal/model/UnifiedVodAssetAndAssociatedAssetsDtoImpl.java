/*
 * Holds one unified VOD title record with its provider-specific asset entries, cast, reviews and
 * artwork, and gives it value semantics for comparison, hashing, copying and validation. Instances
 * are filled through the setters or by copyFrom, which rebuilds the lists and nested objects from
 * another instance of the interface. The Builder starts from such a copy, can replace the asset
 * list, and finishes with applyDefaults. applyDefaults fills null references with provider
 * defaults and validateNonnull reports required references that are still null, so applying
 * defaults first clears most reports. equals and hashCode read the same 22 properties through the
 * getters.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryImpl;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnifiedVodAssetAndAssociatedAssetsDtoImpl implements UnifiedVodAssetAndAssociatedAssetsDto, SCRATCHCopyable {
    /**
     * Fields are package-private and have no initializers, so references start null and the int
     * fields start at 0 until a setter, copyFrom or applyDefaults assigns them.
     */
    List<Artwork> artworks;
    List<ContentProviderSpecificVodAssetDto> assets;
    List<VodPersonDto> castOrCrew;
    String description;
    int durationInSeconds;
    int episodeNumber;
    List<String> genres;
    boolean isNew;
    String language;
    String nextEpisodeAssetId;
    String previousEpisodeAssetId;
    String productionYear;
    UniversalAssetId programId;
    String rating;
    ReviewSummary reviewSummary;
    List<Review> reviews;
    UniversalAssetId rootId;
    int seasonNumber;
    String seriesName;
    UniversalAssetId seriesRootId;
    ShowType showType;
    String title;

    /**
     * Copy constructor: runs the no-arg constructor and then copyFrom, so every non-null list of
     * the new object is a fresh ArrayList rather than one owned by that.
     */
    public UnifiedVodAssetAndAssociatedAssetsDtoImpl(UnifiedVodAssetAndAssociatedAssetsDto that) {
        this();
        copyFrom(that);
    }

    /**
     * Package-private, so code outside the package has to start from an existing instance through
     * the copy constructor or the Builder.
     */
    UnifiedVodAssetAndAssociatedAssetsDtoImpl() {
        super();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        // Identity and exact-class checks come first; because getClass is compared, a subclass
        // instance is never equal to a plain instance even with identical values. After the cast,
        // each property is compared through the getters with null equal only to null, and the
        // first mismatch returns false. Example: both titles null and both durations 90 pass those
        // two steps, while titles "A" and null stop at the title check.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnifiedVodAssetAndAssociatedAssetsDto that = (UnifiedVodAssetAndAssociatedAssetsDto) o;

        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
            return false;
        }
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null) return false;
        if (getProductionYear() != null ? !getProductionYear().equals(that.getProductionYear()) : that.getProductionYear() != null) {
            return false;
        }
        if (getDurationInSeconds() != (that.getDurationInSeconds())) return false;
        if (isNew() != that.isNew()) return false;
        if (getGenres() != null ? !getGenres().equals(that.getGenres()) : that.getGenres() != null) return false;
        if (getRating() != null ? !getRating().equals(that.getRating()) : that.getRating() != null) return false;
        if (getShowType() != null ? !getShowType().equals(that.getShowType()) : that.getShowType() != null) return false;
        if (getEpisodeNumber() != (that.getEpisodeNumber())) return false;
        if (getSeasonNumber() != (that.getSeasonNumber())) return false;
        if (getPreviousEpisodeAssetId() != null ? !getPreviousEpisodeAssetId().equals(that.getPreviousEpisodeAssetId()) : that.getPreviousEpisodeAssetId() != null) {
            return false;
        }
        if (getNextEpisodeAssetId() != null ? !getNextEpisodeAssetId().equals(that.getNextEpisodeAssetId()) : that.getNextEpisodeAssetId() != null) {
            return false;
        }
        if (getSeriesName() != null ? !getSeriesName().equals(that.getSeriesName()) : that.getSeriesName() != null) return false;
        if (getSeriesRootId() != null ? !getSeriesRootId().equals(that.getSeriesRootId()) : that.getSeriesRootId() != null) return false;
        if (getRootId() != null ? !getRootId().equals(that.getRootId()) : that.getRootId() != null) return false;
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null) return false;
        if (getCastOrCrew() != null ? !getCastOrCrew().equals(that.getCastOrCrew()) : that.getCastOrCrew() != null) return false;
        if (getReviewSummary() != null ? !getReviewSummary().equals(that.getReviewSummary()) : that.getReviewSummary() != null) {
            return false;
        }
        if (getReviews() != null ? !getReviews().equals(that.getReviews()) : that.getReviews() != null) return false;
        if (getAssets() != null ? !getAssets().equals(that.getAssets()) : that.getAssets() != null) return false;
        // The last check is the double negation of the same null-safe comparison used above, so it
        // returns true exactly when the program ids match.
        return !(getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null);

    }

    @Override
    public int hashCode() {
        // Combines the same 22 properties that equals compares, in the same order, so equal
        // objects get equal hashes. Each step multiplies the running value by 31 and adds the next
        // property's hash: 0 for null, the int itself for the three counts, and 1 or 0 for isNew.
        // The arithmetic wraps on int overflow. Example: with only title set, of hash h, the
        // result is h times 31 to the 21st power, wrapped to 32 bits, since 21 more steps follow.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getProductionYear() != null ? getProductionYear().hashCode() : 0);
        result = 31 * result + (getDurationInSeconds());
        result = 31 * result + (isNew() ? 1 : 0);
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (getRating() != null ? getRating().hashCode() : 0);
        result = 31 * result + (getShowType() != null ? getShowType().hashCode() : 0);
        result = 31 * result + (getEpisodeNumber());
        result = 31 * result + (getSeasonNumber());
        result = 31 * result + (getPreviousEpisodeAssetId() != null ? getPreviousEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getNextEpisodeAssetId() != null ? getNextEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getSeriesName() != null ? getSeriesName().hashCode() : 0);
        result = 31 * result + (getSeriesRootId() != null ? getSeriesRootId().hashCode() : 0);
        result = 31 * result + (getRootId() != null ? getRootId().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getCastOrCrew() != null ? getCastOrCrew().hashCode() : 0);
        result = 31 * result + (getReviewSummary() != null ? getReviewSummary().hashCode() : 0);
        result = 31 * result + (getReviews() != null ? getReviews().hashCode() : 0);
        result = 31 * result + (getAssets() != null ? getAssets().hashCode() : 0);
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters and lists them in the equals
        // order; null references print as "null", and lists print through their own toString.
        return "UnifiedVodAssetAndAssociatedAssetsDto{" +
                "title=" + title +
                ", description=" + description +
                ", language=" + language +
                ", productionYear=" + productionYear +
                ", durationInSeconds=" + durationInSeconds +
                ", isNew=" + isNew +
                ", genres=" + genres +
                ", rating=" + rating +
                ", showType=" + showType +
                ", episodeNumber=" + episodeNumber +
                ", seasonNumber=" + seasonNumber +
                ", previousEpisodeAssetId=" + previousEpisodeAssetId +
                ", nextEpisodeAssetId=" + nextEpisodeAssetId +
                ", seriesName=" + seriesName +
                ", seriesRootId=" + seriesRootId +
                ", rootId=" + rootId +
                ", artworks=" + artworks +
                ", castOrCrew=" + castOrCrew +
                ", reviewSummary=" + reviewSummary +
                ", reviews=" + reviews +
                ", assets=" + assets +
                ", programId=" + programId +

                '}';
    }

    /**
     * Collects the name of every required reference that is null, in the fixed order of the
     * checks, and throws once with all of them joined by ", " instead of stopping at the first.
     * The ints and isNew cannot be null, and showType, seriesRootId, reviewSummary, programId and
     * the previous and next episode ids are not checked. Example: with title and assets null the
     * message reads "Null nonnull fields: title, assets". On success it returns this so the call
     * can be chained.
     */
    public UnifiedVodAssetAndAssociatedAssetsDto validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (getTitle() == null) {
            nullFields.add("title");
        }
        if (getDescription() == null) {
            nullFields.add("description");
        }
        if (getLanguage() == null) {
            nullFields.add("language");
        }
        if (getProductionYear() == null) {
            nullFields.add("productionYear");
        }
        if (getGenres() == null) {
            nullFields.add("genres");
        }
        if (getRating() == null) {
            nullFields.add("rating");
        }
        if (getSeriesName() == null) {
            nullFields.add("seriesName");
        }
        if (getRootId() == null) {
            nullFields.add("rootId");
        }
        if (getArtworks() == null) {
            nullFields.add("artworks");
        }
        if (getCastOrCrew() == null) {
            nullFields.add("castOrCrew");
        }
        if (getReviews() == null) {
            nullFields.add("reviews");
        }
        if (getAssets() == null) {
            nullFields.add("assets");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Replaces each null reference it covers with a value from a default provider and leaves
     * non-null values untouched, so a second call changes nothing. Strings come from the
     * empty-string provider and lists from the empty-list provider, each given an empty parameter
     * map. language, rootId, seriesRootId, reviewSummary, programId and the episode ids get no
     * default, so validateNonnull can still throw for language or rootId afterward. Returns this,
     * which is what Builder.build hands back.
     */
    public UnifiedVodAssetAndAssociatedAssetsDtoImpl applyDefaults() {
        if (getTitle() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getDescription() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setDescription(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getProductionYear() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setProductionYear(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getGenres() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setGenres(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getRating() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setRating(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getShowType() == null) {
            // The only default with a parameter: the enum provider is asked for a ShowType with
            // "Movie" under the "value" key.
            Map<String, Object> params = SCRATCHMapBuilder.builder().and("value", "Movie").build();
            setShowType(new SCRATCHDefaultProviderEnum().provide(ShowType.class, params));
        }
        if (getSeriesName() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setSeriesName(new SCRATCHDefaultProviderEmptyString().provide(String.class, params));
        }
        if (getArtworks() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setArtworks(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getCastOrCrew() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setCastOrCrew(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getReviews() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setReviews(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }
        if (getAssets() == null) {
            Map<String, Object> params = SCRATCHMapBuilder.builder().build();
            setAssets(new SCRATCHDefaultProviderEmptyList().provide(List.class, params));
        }


        return this;
    }

    /**
     * Copies the genre strings into a new ArrayList, so later changes to either list leave the
     * other alone; the strings themselves are shared, null entries are kept, and a null list stays
     * null instead of becoming empty.
     */
    private List<String> deepCopyStrings(List<String> original) {
        if (original == null) return null;
        List<String> copy = new ArrayList<String>();
        for (String bean : original) {
            copy.add(bean);
        }
        return copy;
    }

    /**
     * Builds a new list with a new ArtworkImpl made from each element; null elements stay null at
     * the same position, so size and order match the original.
     */
    private List<Artwork> deepCopyArtworks(List<Artwork> original) {
        if (original == null) return null;
        List<Artwork> copy = new ArrayList<Artwork>();
        for (Artwork bean : original) {
            copy.add(bean == null ? null : new ArtworkImpl(bean));
        }
        return copy;
    }

    /**
     * Same pattern for cast or crew entries, wrapping each non-null element in a new
     * VodPersonDtoImpl.
     */
    private List<VodPersonDto> deepCopyVodPersons(List<VodPersonDto> original) {
        if (original == null) return null;
        List<VodPersonDto> copy = new ArrayList<VodPersonDto>();
        for (VodPersonDto bean : original) {
            copy.add(bean == null ? null : new VodPersonDtoImpl(bean));
        }
        return copy;
    }

    /**
     * Same pattern for reviews, wrapping each non-null element in a new ReviewImpl.
     */
    private List<Review> deepCopyReviews(List<Review> original) {
        if (original == null) return null;
        List<Review> copy = new ArrayList<Review>();
        for (Review bean : original) {
            copy.add(bean == null ? null : new ReviewImpl(bean));
        }
        return copy;
    }

    /**
     * Same pattern for the provider-specific asset entries, wrapping each non-null element in a
     * new ContentProviderSpecificVodAssetDtoImpl.
     */
    private List<ContentProviderSpecificVodAssetDto> deepCopyContentProviderSpecificVodAssets(List<ContentProviderSpecificVodAssetDto> original) {
        if (original == null) return null;
        List<ContentProviderSpecificVodAssetDto> copy = new ArrayList<ContentProviderSpecificVodAssetDto>();
        for (ContentProviderSpecificVodAssetDto bean : original) {
            copy.add(bean == null ? null : new ContentProviderSpecificVodAssetDtoImpl(bean));
        }
        return copy;
    }

    /**
     * Overwrites every one of the 22 fields from that, including with null, so no earlier value of
     * this object survives the call. Strings, ints, the flag and showType are assigned as
     * returned; the lists go through the copy helpers, and the three ids and the review summary
     * are rebuilt through their Impl copy constructors when non-null. A null argument throws a
     * NullPointerException at the first getter call.
     */
    public void copyFrom(UnifiedVodAssetAndAssociatedAssetsDto that) {
        this.title = that.getTitle();
        this.description = that.getDescription();
        this.language = that.getLanguage();
        this.productionYear = that.getProductionYear();
        this.durationInSeconds = that.getDurationInSeconds();
        this.isNew = that.isNew();
        this.genres = deepCopyStrings(that.getGenres());
        this.rating = that.getRating();
        this.showType = that.getShowType();
        this.episodeNumber = that.getEpisodeNumber();
        this.seasonNumber = that.getSeasonNumber();
        this.previousEpisodeAssetId = that.getPreviousEpisodeAssetId();
        this.nextEpisodeAssetId = that.getNextEpisodeAssetId();
        this.seriesName = that.getSeriesName();
        // The ternary keeps a null id as null instead of passing it to the copy constructor.
        this.seriesRootId = that.getSeriesRootId() == null ? null : new UniversalAssetIdImpl(that.getSeriesRootId());
        this.rootId = that.getRootId() == null ? null : new UniversalAssetIdImpl(that.getRootId());
        this.artworks = deepCopyArtworks(that.getArtworks());
        this.castOrCrew = deepCopyVodPersons(that.getCastOrCrew());
        this.reviewSummary = that.getReviewSummary() == null ? null : new ReviewSummaryImpl(that.getReviewSummary());
        this.reviews = deepCopyReviews(that.getReviews());
        this.assets = deepCopyContentProviderSpecificVodAssets(that.getAssets());
        this.programId = that.getProgramId() != null ? new UniversalAssetIdImpl(that.getProgramId()) : null;
    }



    /**
     * Starts from a full copy of a template, so setting assets here replaces only the builder's
     * list and leaves the template's list in place; assets is the only property it can override
     * before build.
     */
    public static class Builder {
        /**
         * The builder owns one instance for its whole life, and build returns that same instance
         * rather than a copy, so calling build twice gives the same object and builder calls after
         * build change an object already handed out.
         */
        private final UnifiedVodAssetAndAssociatedAssetsDtoImpl bean;

        public Builder(UnifiedVodAssetAndAssociatedAssetsDto templateDto) {
            bean = new UnifiedVodAssetAndAssociatedAssetsDtoImpl(templateDto);
        }

        /**
         * Stores the given list itself, not a copy, so the caller and the built object share it;
         * null is accepted and later filled by the empty-list default in build.
         */
        public Builder assets(List<ContentProviderSpecificVodAssetDto> assets) {
            bean.setAssets(assets);
            return this;
        }


        /**
         * Runs applyDefaults on the held instance; it does not call validateNonnull, so a null
         * language or rootId from the template passes through.
         */
        public UnifiedVodAssetAndAssociatedAssetsDtoImpl build() {
            return bean.applyDefaults();
        }

    }
    /**
     * Shorthand for new Builder(templateDto); the template's lists are copied at once, so adding
     * to or removing from them afterwards does not affect the builder.
     */
    public static Builder builder(UnifiedVodAssetAndAssociatedAssetsDto templateDto) {
        return new Builder(templateDto);
    }

    /**
     * @see #artworks
     */
    @Override
    public List<Artwork> getArtworks() {
        // Getters return the stored object itself, so changes made to a returned list show up in
        // this instance and in its equals and hashCode.
        return this.artworks;
    }

    /**
     * @see #assets
     */
    @Override
    public List<ContentProviderSpecificVodAssetDto> getAssets() {
        return this.assets;
    }

    /**
     * @see #castOrCrew
     */
    @Override
    public List<VodPersonDto> getCastOrCrew() {
        return this.castOrCrew;
    }

    /**
     * @see #description
     */
    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * @see #durationInSeconds
     */
    @Override
    public int getDurationInSeconds() {
        return this.durationInSeconds;
    }

    /**
     * @see #episodeNumber
     */
    @Override
    public int getEpisodeNumber() {
        return this.episodeNumber;
    }

    /**
     * @see #genres
     */
    @Override
    public List<String> getGenres() {
        return this.genres;
    }

    /**
     * @see #language
     */
    @Override
    public String getLanguage() {
        return this.language;
    }

    /**
     * @see #nextEpisodeAssetId
     */
    @Override
    public String getNextEpisodeAssetId() {
        return this.nextEpisodeAssetId;
    }

    /**
     * @see #previousEpisodeAssetId
     */
    @Override
    public String getPreviousEpisodeAssetId() {
        return this.previousEpisodeAssetId;
    }

    /**
     * @see #productionYear
     */
    @Override
    public String getProductionYear() {
        return this.productionYear;
    }

    /**
     * @see #programId
     */
    @Override
    public UniversalAssetId getProgramId() {
        return this.programId;
    }

    /**
     * @see #rating
     */
    @Override
    public String getRating() {
        return this.rating;
    }

    /**
     * @see #reviewSummary
     */
    @Override
    public ReviewSummary getReviewSummary() {
        return this.reviewSummary;
    }

    /**
     * @see #reviews
     */
    @Override
    public List<Review> getReviews() {
        return this.reviews;
    }

    /**
     * @see #rootId
     */
    @Override
    public UniversalAssetId getRootId() {
        return this.rootId;
    }

    /**
     * @see #seasonNumber
     */
    @Override
    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    /**
     * @see #seriesName
     */
    @Override
    public String getSeriesName() {
        return this.seriesName;
    }

    /**
     * @see #seriesRootId
     */
    @Override
    public UniversalAssetId getSeriesRootId() {
        return this.seriesRootId;
    }

    /**
     * @see #showType
     */
    @Override
    public ShowType getShowType() {
        return this.showType;
    }

    /**
     * @see #title
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * @see #isNew
     */
    @Override
    public boolean isNew() {
        return this.isNew;
    }

    /**
     * @see #artworks
     */
    public void setArtworks(List<Artwork> artworks) {
        // Setters store the argument as given, without copying or null checks; applyDefaults and
        // validateNonnull are where nulls are handled.
        this.artworks = artworks;
    }

    /**
     * @see #assets
     */
    public void setAssets(List<ContentProviderSpecificVodAssetDto> assets) {
        this.assets = assets;
    }

    /**
     * @see #castOrCrew
     */
    public void setCastOrCrew(List<VodPersonDto> castOrCrew) {
        this.castOrCrew = castOrCrew;
    }

    /**
     * @see #description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @see #durationInSeconds
     */
    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    /**
     * @see #episodeNumber
     */
    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * @see #genres
     */
    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    /**
     * @see #isNew
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @see #language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @see #nextEpisodeAssetId
     */
    public void setNextEpisodeAssetId(String nextEpisodeAssetId) {
        this.nextEpisodeAssetId = nextEpisodeAssetId;
    }

    /**
     * @see #previousEpisodeAssetId
     */
    public void setPreviousEpisodeAssetId(String previousEpisodeAssetId) {
        this.previousEpisodeAssetId = previousEpisodeAssetId;
    }

    /**
     * @see #productionYear
     */
    public void setProductionYear(String productionYear) {
        this.productionYear = productionYear;
    }

    /**
     * @see #programId
     */
    public void setProgramId(UniversalAssetId programId) {
        this.programId = programId;
    }

    /**
     * @see #rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * @see #reviewSummary
     */
    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    /**
     * @see #reviews
     */
    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    /**
     * @see #rootId
     */
    public void setRootId(UniversalAssetId rootId) {
        this.rootId = rootId;
    }

    /**
     * @see #seasonNumber
     */
    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * @see #seriesName
     */
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * @see #seriesRootId
     */
    public void setSeriesRootId(UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    /**
     * @see #showType
     */
    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * @see #title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
