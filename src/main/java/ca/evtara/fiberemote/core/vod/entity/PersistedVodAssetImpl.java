/*
 * Holds one video-on-demand asset record as a mutable set of fields, read through the
 * PersistedVodAsset getters and written through public setters or the nested Builder. Instances
 * come from the Builder, which fills a fresh or copied instance and finishes with applyDefaults,
 * or from the copy constructor, which runs copyFrom to deep-copy lists and nested model objects
 * out of any PersistedVodAsset. equals and hashCode walk every field through the getters in one
 * fixed order. validateNonnull is a separate check that throws when any of four required fields is
 * still null, and applyDefaults fills those same four when they are null.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements SCRATCHCopyable alongside the asset interface; copying is done by copyFrom and the
 * copy constructor, which build new nested objects rather than share them, while setters and
 * Builder methods store whatever reference they are given.
 */
public class PersistedVodAssetImpl implements PersistedVodAsset, SCRATCHCopyable {

    /**
     * Fields carry no access modifier, so code in the same package can read and write them
     * directly without the setters; primitive fields hold 0 or false until something sets them.
     */
    int seasonNumber;

    int episodeNumber;

    String nextEpisodeAssetId;

    String previousEpisodeAssetId;

    int priceInCents;

    List<String> genres;

    String description;

    String ratingIdentifier;

    /**
     * Boxed, unlike seasonNumber and episodeNumber, so it can be null; equals and hashCode treat
     * null here as different from every number, including 0.
     */
    Integer durationInSeconds;

    boolean isHd;

    /**
     * One of the fields applyDefaults fills when null, using the empty-list default provider, so
     * an object from build() gets a list here even if the Builder never set one.
     */
    List<VodOffer> offers;

    List<VodMedia> medias;

    ReviewSummary reviewSummary;

    List<Review> reviews;

    String productionYear;

    Integer rentalPeriodInMinutes;

    String seriesId;

    List<PersistedPerson> castOrCrew;

    String formattedEpisode;

    String formattedEpisodeShort;

    Integer bookmarkPositionInSeconds;

    /**
     * Copied by reference in copyFrom rather than rebuilt, so a clone shares this object with its
     * source.
     */
    KompatInstant lastUpdatedAt;

    String language;

    UniversalAssetId seriesRootId;

    PurchaseType purchaseType;

    boolean isAdult;

    PersistedTrailer trailer;

    String provider;

    String assetId;

    String mdsId;

    String episodeTitle;

    String seriesName;

    List<Artwork> artworks;

    boolean isNew;

    ShowType showType;

    UniversalAssetId programId;

    UniversalAssetId rootId;

    String providerId;

    String subProviderId;

    ProductType productType;

    List<ExternalAppId> externalAppIds;

    /**
     * Duplicated in copyFrom through newCopy() rather than through an Impl copy constructor as the
     * other nested objects are.
     */
    RightsRegulated rights;

    /**
     * One of the four fields validateNonnull requires; applyDefaults sets it from the enum
     * provider with the constant name "UNKNOWN" when it is null.
     */
    PlayableType playableType;

    String serviceAccessId;

    String assetName;

    /**
     * Also required by validateNonnull, but its default constant name is "NONE" rather than
     * "UNKNOWN".
     */
    PlaybackSessionType playbackSessionType;

    ProductTypeForAnalytics productTypeForAnalytics;

    String programmingId;

    String channelIdForAnalytics;

    String providerNameForAnalytics;

    int channelNumber;

    Resolution resolution;

    /**
     * Has no setter or Builder method; it changes only through copyFrom or direct package access,
     * so a Builder started without a source leaves it false.
     */
    boolean isValid;

    /**
     * Runs the no-arg constructor first, then copyFrom, so every field ends up taken from toClone;
     * toClone must be non-null because copyFrom calls its getters straight away. Unlike build(),
     * this path applies no defaults, so nulls in toClone stay null.
     */
    public PersistedVodAssetImpl(final PersistedVodAsset toClone) {
        this();
        
        copyFrom(toClone);
    }

    
    /* package */ PersistedVodAssetImpl() {
        // The no-arg constructor is package-private, so outside code reaches it only through the
        // Builder; it leaves every field at its Java default.
        super();
    }

    /**
     * Uses getClass() rather than instanceof, so only objects of exactly this class can be equal,
     * never a subclass or another PersistedVodAsset implementation; fields are then compared
     * through getters in declaration order and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail here, because the exact-class check above has already passed.
        final PersistedVodAsset persistedVodAsset = (PersistedVodAsset) o;

        if (getSeasonNumber() != persistedVodAsset.getSeasonNumber()) return false;
        if (getEpisodeNumber() != persistedVodAsset.getEpisodeNumber()) return false;
        // Null-aware pattern repeated for each reference field: if this side is null the other
        // must be null too, otherwise the field's own equals decides. A null nextEpisodeAssetId
        // never matches a non-null one, so running applyDefaults on an object can change what it
        // equals.
        if (getNextEpisodeAssetId() != null ? !getNextEpisodeAssetId().equals(persistedVodAsset.getNextEpisodeAssetId()) : persistedVodAsset.getNextEpisodeAssetId() != null) return false;
        if (getPreviousEpisodeAssetId() != null ? !getPreviousEpisodeAssetId().equals(persistedVodAsset.getPreviousEpisodeAssetId()) : persistedVodAsset.getPreviousEpisodeAssetId() != null) return false;
        if (getPriceInCents() != persistedVodAsset.getPriceInCents()) return false;
        // List equality compares size, order and each element's equals, so [A, B] does not equal
        // [B, A].
        if (getGenres() != null ? !getGenres().equals(persistedVodAsset.getGenres()) : persistedVodAsset.getGenres() != null) return false;
        if (getDescription() != null ? !getDescription().equals(persistedVodAsset.getDescription()) : persistedVodAsset.getDescription() != null) return false;
        if (getRatingIdentifier() != null ? !getRatingIdentifier().equals(persistedVodAsset.getRatingIdentifier()) : persistedVodAsset.getRatingIdentifier() != null) return false;
        if (getDurationInSeconds() != null ? !getDurationInSeconds().equals(persistedVodAsset.getDurationInSeconds()) : persistedVodAsset.getDurationInSeconds() != null) return false;
        // Booleans and primitive ints are compared with plain != since they cannot be null.
        if (isHd() != persistedVodAsset.isHd()) return false;
        if (getOffers() != null ? !getOffers().equals(persistedVodAsset.getOffers()) : persistedVodAsset.getOffers() != null) return false;
        if (getMedias() != null ? !getMedias().equals(persistedVodAsset.getMedias()) : persistedVodAsset.getMedias() != null) return false;
        if (getReviewSummary() != null ? !getReviewSummary().equals(persistedVodAsset.getReviewSummary()) : persistedVodAsset.getReviewSummary() != null) return false;
        if (getReviews() != null ? !getReviews().equals(persistedVodAsset.getReviews()) : persistedVodAsset.getReviews() != null) return false;
        if (getProductionYear() != null ? !getProductionYear().equals(persistedVodAsset.getProductionYear()) : persistedVodAsset.getProductionYear() != null) return false;
        if (getRentalPeriodInMinutes() != null ? !getRentalPeriodInMinutes().equals(persistedVodAsset.getRentalPeriodInMinutes()) : persistedVodAsset.getRentalPeriodInMinutes() != null) return false;
        if (getSeriesId() != null ? !getSeriesId().equals(persistedVodAsset.getSeriesId()) : persistedVodAsset.getSeriesId() != null) return false;
        if (getCastOrCrew() != null ? !getCastOrCrew().equals(persistedVodAsset.getCastOrCrew()) : persistedVodAsset.getCastOrCrew() != null) return false;
        if (getFormattedEpisode() != null ? !getFormattedEpisode().equals(persistedVodAsset.getFormattedEpisode()) : persistedVodAsset.getFormattedEpisode() != null) return false;
        if (getFormattedEpisodeShort() != null ? !getFormattedEpisodeShort().equals(persistedVodAsset.getFormattedEpisodeShort()) : persistedVodAsset.getFormattedEpisodeShort() != null) return false;
        if (getBookmarkPositionInSeconds() != null ? !getBookmarkPositionInSeconds().equals(persistedVodAsset.getBookmarkPositionInSeconds()) : persistedVodAsset.getBookmarkPositionInSeconds() != null) return false;
        if (getLastUpdatedAt() != null ? !getLastUpdatedAt().equals(persistedVodAsset.getLastUpdatedAt()) : persistedVodAsset.getLastUpdatedAt() != null) return false;
        if (getLanguage() != null ? !getLanguage().equals(persistedVodAsset.getLanguage()) : persistedVodAsset.getLanguage() != null) return false;
        if (getSeriesRootId() != null ? !getSeriesRootId().equals(persistedVodAsset.getSeriesRootId()) : persistedVodAsset.getSeriesRootId() != null) return false;
        if (getPurchaseType() != null ? !getPurchaseType().equals(persistedVodAsset.getPurchaseType()) : persistedVodAsset.getPurchaseType() != null) return false;
        if (isAdult() != persistedVodAsset.isAdult()) return false;
        if (getTrailer() != null ? !getTrailer().equals(persistedVodAsset.getTrailer()) : persistedVodAsset.getTrailer() != null) return false;
        if (getProvider() != null ? !getProvider().equals(persistedVodAsset.getProvider()) : persistedVodAsset.getProvider() != null) return false;
        if (getAssetId() != null ? !getAssetId().equals(persistedVodAsset.getAssetId()) : persistedVodAsset.getAssetId() != null) return false;
        if (getMdsId() != null ? !getMdsId().equals(persistedVodAsset.getMdsId()) : persistedVodAsset.getMdsId() != null) return false;
        if (getEpisodeTitle() != null ? !getEpisodeTitle().equals(persistedVodAsset.getEpisodeTitle()) : persistedVodAsset.getEpisodeTitle() != null) return false;
        if (getSeriesName() != null ? !getSeriesName().equals(persistedVodAsset.getSeriesName()) : persistedVodAsset.getSeriesName() != null) return false;
        if (getArtworks() != null ? !getArtworks().equals(persistedVodAsset.getArtworks()) : persistedVodAsset.getArtworks() != null) return false;
        if (isNew() != persistedVodAsset.isNew()) return false;
        if (getShowType() != null ? !getShowType().equals(persistedVodAsset.getShowType()) : persistedVodAsset.getShowType() != null) return false;
        if (getProgramId() != null ? !getProgramId().equals(persistedVodAsset.getProgramId()) : persistedVodAsset.getProgramId() != null) return false;
        if (getRootId() != null ? !getRootId().equals(persistedVodAsset.getRootId()) : persistedVodAsset.getRootId() != null) return false;
        if (getProviderId() != null ? !getProviderId().equals(persistedVodAsset.getProviderId()) : persistedVodAsset.getProviderId() != null) return false;
        if (getSubProviderId() != null ? !getSubProviderId().equals(persistedVodAsset.getSubProviderId()) : persistedVodAsset.getSubProviderId() != null) return false;
        if (getProductType() != null ? !getProductType().equals(persistedVodAsset.getProductType()) : persistedVodAsset.getProductType() != null) return false;
        if (getExternalAppIds() != null ? !getExternalAppIds().equals(persistedVodAsset.getExternalAppIds()) : persistedVodAsset.getExternalAppIds() != null) return false;
        if (getRights() != null ? !getRights().equals(persistedVodAsset.getRights()) : persistedVodAsset.getRights() != null) return false;
        if (getPlayableType() != null ? !getPlayableType().equals(persistedVodAsset.getPlayableType()) : persistedVodAsset.getPlayableType() != null) return false;
        if (getServiceAccessId() != null ? !getServiceAccessId().equals(persistedVodAsset.getServiceAccessId()) : persistedVodAsset.getServiceAccessId() != null) return false;
        if (getAssetName() != null ? !getAssetName().equals(persistedVodAsset.getAssetName()) : persistedVodAsset.getAssetName() != null) return false;
        if (getPlaybackSessionType() != null ? !getPlaybackSessionType().equals(persistedVodAsset.getPlaybackSessionType()) : persistedVodAsset.getPlaybackSessionType() != null) return false;
        if (getProductTypeForAnalytics() != null ? !getProductTypeForAnalytics().equals(persistedVodAsset.getProductTypeForAnalytics()) : persistedVodAsset.getProductTypeForAnalytics() != null) return false;
        if (getProgrammingId() != null ? !getProgrammingId().equals(persistedVodAsset.getProgrammingId()) : persistedVodAsset.getProgrammingId() != null) return false;
        if (getChannelIdForAnalytics() != null ? !getChannelIdForAnalytics().equals(persistedVodAsset.getChannelIdForAnalytics()) : persistedVodAsset.getChannelIdForAnalytics() != null) return false;
        if (getProviderNameForAnalytics() != null ? !getProviderNameForAnalytics().equals(persistedVodAsset.getProviderNameForAnalytics()) : persistedVodAsset.getProviderNameForAnalytics() != null) return false;
        if (getChannelNumber() != persistedVodAsset.getChannelNumber()) return false;
        if (getResolution() != null ? !getResolution().equals(persistedVodAsset.getResolution()) : persistedVodAsset.getResolution() != null) return false;
        // isValid takes part in equality even though no setter can change it.
        if (isValid() != persistedVodAsset.isValid()) return false;

        return true;
    }

    /**
     * Folds the fields into an int by multiplying the running result by 31 and adding each field's
     * hash, over the same fields and in the same order as equals, so equal objects hash alike.
     * Nulls add 0 and booleans add 1 or 0. Trace: seasonNumber 2 and episodeNumber 5 give 31*0+2 =
     * 2, then 31*2+5 = 67 before the next field. int arithmetic wraps on overflow without an
     * exception.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + getSeasonNumber();
        result = 31 * result + getEpisodeNumber();
        result = 31 * result + (getNextEpisodeAssetId() != null ? getNextEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getPreviousEpisodeAssetId() != null ? getPreviousEpisodeAssetId().hashCode() : 0);
        result = 31 * result + getPriceInCents();
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getRatingIdentifier() != null ? getRatingIdentifier().hashCode() : 0);
        // Integer.hashCode is the int value itself, so a duration of 90 adds 90 here just as a
        // primitive would.
        result = 31 * result + (getDurationInSeconds() != null ? getDurationInSeconds().hashCode() : 0);
        result = 31 * result + (isHd() ? 1 : 0);
        result = 31 * result + (getOffers() != null ? getOffers().hashCode() : 0);
        result = 31 * result + (getMedias() != null ? getMedias().hashCode() : 0);
        result = 31 * result + (getReviewSummary() != null ? getReviewSummary().hashCode() : 0);
        result = 31 * result + (getReviews() != null ? getReviews().hashCode() : 0);
        result = 31 * result + (getProductionYear() != null ? getProductionYear().hashCode() : 0);
        result = 31 * result + (getRentalPeriodInMinutes() != null ? getRentalPeriodInMinutes().hashCode() : 0);
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getCastOrCrew() != null ? getCastOrCrew().hashCode() : 0);
        result = 31 * result + (getFormattedEpisode() != null ? getFormattedEpisode().hashCode() : 0);
        result = 31 * result + (getFormattedEpisodeShort() != null ? getFormattedEpisodeShort().hashCode() : 0);
        result = 31 * result + (getBookmarkPositionInSeconds() != null ? getBookmarkPositionInSeconds().hashCode() : 0);
        result = 31 * result + (getLastUpdatedAt() != null ? getLastUpdatedAt().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (getSeriesRootId() != null ? getSeriesRootId().hashCode() : 0);
        result = 31 * result + (getPurchaseType() != null ? getPurchaseType().hashCode() : 0);
        result = 31 * result + (isAdult() ? 1 : 0);
        result = 31 * result + (getTrailer() != null ? getTrailer().hashCode() : 0);
        result = 31 * result + (getProvider() != null ? getProvider().hashCode() : 0);
        result = 31 * result + (getAssetId() != null ? getAssetId().hashCode() : 0);
        result = 31 * result + (getMdsId() != null ? getMdsId().hashCode() : 0);
        result = 31 * result + (getEpisodeTitle() != null ? getEpisodeTitle().hashCode() : 0);
        result = 31 * result + (getSeriesName() != null ? getSeriesName().hashCode() : 0);
        // Lists hash by content, so changing a list returned by a getter changes this object's
        // hash; an instance kept as a HashMap key or HashSet member must not be changed while
        // stored.
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (isNew() ? 1 : 0);
        result = 31 * result + (getShowType() != null ? getShowType().hashCode() : 0);
        result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
        result = 31 * result + (getRootId() != null ? getRootId().hashCode() : 0);
        result = 31 * result + (getProviderId() != null ? getProviderId().hashCode() : 0);
        result = 31 * result + (getSubProviderId() != null ? getSubProviderId().hashCode() : 0);
        result = 31 * result + (getProductType() != null ? getProductType().hashCode() : 0);
        result = 31 * result + (getExternalAppIds() != null ? getExternalAppIds().hashCode() : 0);
        result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
        result = 31 * result + (getPlayableType() != null ? getPlayableType().hashCode() : 0);
        result = 31 * result + (getServiceAccessId() != null ? getServiceAccessId().hashCode() : 0);
        result = 31 * result + (getAssetName() != null ? getAssetName().hashCode() : 0);
        result = 31 * result + (getPlaybackSessionType() != null ? getPlaybackSessionType().hashCode() : 0);
        result = 31 * result + (getProductTypeForAnalytics() != null ? getProductTypeForAnalytics().hashCode() : 0);
        result = 31 * result + (getProgrammingId() != null ? getProgrammingId().hashCode() : 0);
        result = 31 * result + (getChannelIdForAnalytics() != null ? getChannelIdForAnalytics().hashCode() : 0);
        result = 31 * result + (getProviderNameForAnalytics() != null ? getProviderNameForAnalytics().hashCode() : 0);
        result = 31 * result + getChannelNumber();
        result = 31 * result + (getResolution() != null ? getResolution().hashCode() : 0);
        result = 31 * result + (isValid() ? 1 : 0);
        return result;
    }

    /**
     * Reads the fields directly rather than through getters; a null reference prints as "null"
     * through string concatenation, and lists and nested objects print through their own toString.
     * The label says PersistedVodAsset, not the class name.
     */
    @Override
    public String toString() {
        return "PersistedVodAsset{" +
                "seasonNumber=" + seasonNumber +
                ", episodeNumber=" + episodeNumber +
                ", nextEpisodeAssetId=" + nextEpisodeAssetId +
                ", previousEpisodeAssetId=" + previousEpisodeAssetId +
                ", priceInCents=" + priceInCents +
                ", genres=" + genres +
                ", description=" + description +
                ", ratingIdentifier=" + ratingIdentifier +
                ", durationInSeconds=" + durationInSeconds +
                ", isHd=" + isHd +
                ", offers=" + offers +
                ", medias=" + medias +
                ", reviewSummary=" + reviewSummary +
                ", reviews=" + reviews +
                ", productionYear=" + productionYear +
                ", rentalPeriodInMinutes=" + rentalPeriodInMinutes +
                ", seriesId=" + seriesId +
                ", castOrCrew=" + castOrCrew +
                ", formattedEpisode=" + formattedEpisode +
                ", formattedEpisodeShort=" + formattedEpisodeShort +
                ", bookmarkPositionInSeconds=" + bookmarkPositionInSeconds +
                ", lastUpdatedAt=" + lastUpdatedAt +
                ", language=" + language +
                ", seriesRootId=" + seriesRootId +
                ", purchaseType=" + purchaseType +
                ", isAdult=" + isAdult +
                ", trailer=" + trailer +
                ", provider=" + provider +
                ", assetId=" + assetId +
                ", mdsId=" + mdsId +
                ", episodeTitle=" + episodeTitle +
                ", seriesName=" + seriesName +
                ", artworks=" + artworks +
                ", isNew=" + isNew +
                ", showType=" + showType +
                ", programId=" + programId +
                ", rootId=" + rootId +
                ", providerId=" + providerId +
                ", subProviderId=" + subProviderId +
                ", productType=" + productType +
                ", externalAppIds=" + externalAppIds +
                ", rights=" + rights +
                ", playableType=" + playableType +
                ", serviceAccessId=" + serviceAccessId +
                ", assetName=" + assetName +
                ", playbackSessionType=" + playbackSessionType +
                ", productTypeForAnalytics=" + productTypeForAnalytics +
                ", programmingId=" + programmingId +
                ", channelIdForAnalytics=" + channelIdForAnalytics +
                ", providerNameForAnalytics=" + providerNameForAnalytics +
                ", channelNumber=" + channelNumber +
                ", resolution=" + resolution +
                ", isValid=" + isValid +
                "}";
    }

    /**
     * Collects every missing name before throwing, so one exception reports all of them; with
     * playableType and resolution both null, the message names both, playableType first because it
     * is checked first. Returns this on success so it can be chained after build(). Only these
     * four fields are checked; every other field may be null.
     */
    public PersistedVodAsset validateNonnull() {
        final List<String> nullFields = new ArrayList<>();      
        
        if (getPlayableType() == null) {
            nullFields.add("playableType"); 
        }

        if (getPlaybackSessionType() == null) {
            nullFields.add("playbackSessionType"); 
        }

        if (getProductTypeForAnalytics() == null) {
            nullFields.add("productTypeForAnalytics"); 
        }

        if (getResolution() == null) {
            nullFields.add("resolution"); 
        }

        // An empty list means all four fields are set; throwing is the only way this method fails.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are still null and leaves set ones untouched, so a field given a
     * value by one call is skipped by the next. Each branch builds an argument map for a default
     * provider: an empty map for strings and lists, and a map with a "value" entry naming the
     * constant for the typed fields. Returns this, which build() hands straight to its caller.
     */
    public PersistedVodAssetImpl applyDefaults() {
        if (getNextEpisodeAssetId() == null) {
            // The string and list providers get an empty argument map, so no options reach them.
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().build();
            setNextEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, scratchDefaultProviderArgs));
        }
        if (getPreviousEpisodeAssetId() == null) {
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().build();
            setPreviousEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, scratchDefaultProviderArgs));
        }
        if (getOffers() == null) {
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().build();
            setOffers(new SCRATCHDefaultProviderEmptyList().provide(List.class, scratchDefaultProviderArgs));
        }
        if (getPurchaseType() == null) {
            // The enum provider receives the target type and the constant name under the "value"
            // key, and returns the value stored in the field.
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().and("value", "UNKNOWN").build();
            setPurchaseType(new SCRATCHDefaultProviderEnum().provide(PurchaseType.class, scratchDefaultProviderArgs));
        }
        // The fields defaulted here include all four that validateNonnull requires, so an instance
        // from build() passes that check as long as each provider returns a non-null value. Fields
        // such as description, genres and lastUpdatedAt get no default and may stay null.
        if (getPlayableType() == null) {
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().and("value", "UNKNOWN").build();
            setPlayableType(new SCRATCHDefaultProviderEnum().provide(PlayableType.class, scratchDefaultProviderArgs));
        }
        if (getPlaybackSessionType() == null) {
            // This field uses the constant name "NONE" where the other typed fields use "UNKNOWN".
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().and("value", "NONE").build();
            setPlaybackSessionType(new SCRATCHDefaultProviderEnum().provide(PlaybackSessionType.class, scratchDefaultProviderArgs));
        }
        if (getProductTypeForAnalytics() == null) {
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().and("value", "UNKNOWN").build();
            setProductTypeForAnalytics(new SCRATCHDefaultProviderEnum().provide(ProductTypeForAnalytics.class, scratchDefaultProviderArgs));
        }
        if (getResolution() == null) {
            final Map<String, Object> scratchDefaultProviderArgs = SCRATCHMapBuilder.<String, Object>builder().and("value", "UNKNOWN").build();
            setResolution(new SCRATCHDefaultProviderEnum().provide(Resolution.class, scratchDefaultProviderArgs));
        }
        return this;
    }

    /**
     * Returns null for a null list and otherwise a new ArrayList holding the same String
     * references in the same order; Strings are immutable, so sharing them does not tie the copy
     * to the source. Null entries are copied as null.
     */
    private List<String> deepCopyGenres(final List<String> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<String> copy = new ArrayList<String>();
        for (final String value : toCopy) {
            copy.add(value);
        }

        return copy;
    }

    /**
     * Rebuilds each non-null element through VodOfferImpl's copy constructor, so later changes to
     * the source's offers do not reach the copy. Null elements stay null at the same index, and a
     * non-null result is an ArrayList whatever list type the source used.
     */
    private List<VodOffer> deepCopyOffers(final List<VodOffer> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<VodOffer> copy = new ArrayList<VodOffer>();
        for (final VodOffer value : toCopy) {
            copy.add((value == null) ? null : new VodOfferImpl(value));
        }

        return copy;
    }

    /**
     * Same shape as deepCopyOffers with VodMediaImpl: [m1, null, m2] becomes a new three-element
     * list [copy of m1, null, copy of m2].
     */
    private List<VodMedia> deepCopyMedias(final List<VodMedia> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<VodMedia> copy = new ArrayList<VodMedia>();
        for (final VodMedia value : toCopy) {
            copy.add((value == null) ? null : new VodMediaImpl(value));
        }

        return copy;
    }

    /**
     * Same shape as deepCopyOffers, rebuilding each non-null review through ReviewImpl and keeping
     * nulls in place.
     */
    private List<Review> deepCopyReviews(final List<Review> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<Review> copy = new ArrayList<Review>();
        for (final Review value : toCopy) {
            copy.add((value == null) ? null : new ReviewImpl(value));
        }

        return copy;
    }

    /**
     * Same shape as deepCopyOffers, using PersistedPersonImpl for each non-null entry; a null
     * source list gives null, not an empty list.
     */
    private List<PersistedPerson> deepCopyCastOrCrew(final List<PersistedPerson> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<PersistedPerson> copy = new ArrayList<PersistedPerson>();
        for (final PersistedPerson value : toCopy) {
            copy.add((value == null) ? null : new PersistedPersonImpl(value));
        }

        return copy;
    }

    /**
     * Same shape as deepCopyOffers, using ArtworkImpl for each non-null entry and keeping element
     * order.
     */
    private List<Artwork> deepCopyArtworks(final List<Artwork> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<Artwork> copy = new ArrayList<Artwork>();
        for (final Artwork value : toCopy) {
            copy.add((value == null) ? null : new ArtworkImpl(value));
        }

        return copy;
    }

    /**
     * Same shape as deepCopyOffers, using ExternalAppIdImpl for each non-null entry.
     */
    private List<ExternalAppId> deepCopyExternalAppIds(final List<ExternalAppId> toCopy) {
        if (toCopy == null) {
            return null;
        }

        final List<ExternalAppId> copy = new ArrayList<ExternalAppId>();
        for (final ExternalAppId value : toCopy) {
            copy.add((value == null) ? null : new ExternalAppIdImpl(value));
        }

        return copy;
    }

    /**
     * Overwrites every field of this object from toCopy, so values set earlier are replaced, not
     * merged; toCopy must be non-null or the first getter call throws NullPointerException. Lists
     * and nested model objects get fresh copies, while Strings, boxed numbers, lastUpdatedAt and
     * type-valued fields such as showType keep the source's references. No defaults are applied
     * and nothing is validated.
     */
    public void copyFrom(final PersistedVodAsset toCopy) {
        this.seasonNumber = toCopy.getSeasonNumber();
        this.episodeNumber = toCopy.getEpisodeNumber();
        this.nextEpisodeAssetId = toCopy.getNextEpisodeAssetId();
        this.previousEpisodeAssetId = toCopy.getPreviousEpisodeAssetId();
        this.priceInCents = toCopy.getPriceInCents();
        // Each list goes through its deepCopy helper, so this object never shares a list instance
        // with toCopy.
        this.genres = deepCopyGenres(toCopy.getGenres());
        this.description = toCopy.getDescription();
        this.ratingIdentifier = toCopy.getRatingIdentifier();
        this.durationInSeconds = toCopy.getDurationInSeconds();
        this.isHd = toCopy.isHd();
        this.offers = deepCopyOffers(toCopy.getOffers());
        this.medias = deepCopyMedias(toCopy.getMedias());
        // Single nested objects follow the same rule as list elements: null stays null, otherwise
        // a new Impl is built from the source's object.
        this.reviewSummary = (toCopy.getReviewSummary() == null) ? null : new ReviewSummaryImpl(toCopy.getReviewSummary());
        this.reviews = deepCopyReviews(toCopy.getReviews());
        this.productionYear = toCopy.getProductionYear();
        this.rentalPeriodInMinutes = toCopy.getRentalPeriodInMinutes();
        this.seriesId = toCopy.getSeriesId();
        this.castOrCrew = deepCopyCastOrCrew(toCopy.getCastOrCrew());
        this.formattedEpisode = toCopy.getFormattedEpisode();
        this.formattedEpisodeShort = toCopy.getFormattedEpisodeShort();
        this.bookmarkPositionInSeconds = toCopy.getBookmarkPositionInSeconds();
        this.lastUpdatedAt = toCopy.getLastUpdatedAt();
        this.language = toCopy.getLanguage();
        // UniversalAssetId values are rebuilt with UniversalAssetIdImpl, here and for programId
        // and rootId below.
        this.seriesRootId = (toCopy.getSeriesRootId() == null) ? null : new UniversalAssetIdImpl(toCopy.getSeriesRootId());
        this.purchaseType = toCopy.getPurchaseType();
        this.isAdult = toCopy.isAdult();
        this.trailer = (toCopy.getTrailer() == null) ? null : new PersistedTrailerImpl(toCopy.getTrailer());
        this.provider = toCopy.getProvider();
        this.assetId = toCopy.getAssetId();
        this.mdsId = toCopy.getMdsId();
        this.episodeTitle = toCopy.getEpisodeTitle();
        this.seriesName = toCopy.getSeriesName();
        this.artworks = deepCopyArtworks(toCopy.getArtworks());
        this.isNew = toCopy.isNew();
        this.showType = toCopy.getShowType();
        this.programId = (toCopy.getProgramId() == null) ? null : new UniversalAssetIdImpl(toCopy.getProgramId());
        this.rootId = (toCopy.getRootId() == null) ? null : new UniversalAssetIdImpl(toCopy.getRootId());
        this.providerId = toCopy.getProviderId();
        this.subProviderId = toCopy.getSubProviderId();
        this.productType = toCopy.getProductType();
        this.externalAppIds = deepCopyExternalAppIds(toCopy.getExternalAppIds());
        // rights is duplicated by calling newCopy() on the source's own object, so the copy's
        // concrete type is whatever newCopy returns rather than a fixed Impl class.
        this.rights = toCopy.getRights() != null ? toCopy.getRights().newCopy() : null;
        this.playableType = toCopy.getPlayableType();
        this.serviceAccessId = toCopy.getServiceAccessId();
        this.assetName = toCopy.getAssetName();
        this.playbackSessionType = toCopy.getPlaybackSessionType();
        this.productTypeForAnalytics = toCopy.getProductTypeForAnalytics();
        this.programmingId = toCopy.getProgrammingId();
        this.channelIdForAnalytics = toCopy.getChannelIdForAnalytics();
        this.providerNameForAnalytics = toCopy.getProviderNameForAnalytics();
        this.channelNumber = toCopy.getChannelNumber();
        this.resolution = toCopy.getResolution();
        // Taking isValid from the source is, apart from direct package access, the only way the
        // field becomes true.
        this.isValid = toCopy.isValid();
    }

    /**
     * Starts from an empty instance with every field at its Java default; nothing has to be set
     * before build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts from a deep copy of toBuildFrom made by the copy constructor, so builder calls never
     * change toBuildFrom itself; toBuildFrom must be non-null.
     */
    public static Builder builder(final PersistedVodAsset toBuildFrom) {
        return new Builder(toBuildFrom);
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object,
     * its equals result and its hashCode.
     */
    @Override
    public List<Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getAssetName() {
        return assetName;
    }

    @Override
    public Integer getBookmarkPositionInSeconds() {
        return bookmarkPositionInSeconds;
    }

    /**
     * The stored list is returned as is; it is null unless set, copied or supplied by the caller,
     * since applyDefaults does not fill it.
     */
    @Override
    public List<PersistedPerson> getCastOrCrew() {
        return castOrCrew;
    }

    @Override
    public String getChannelIdForAnalytics() {
        return channelIdForAnalytics;
    }

    /**
     * Returns 0 when never set, since the field is a primitive and no default is applied to it.
     */
    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * May return null; unboxing the result to int without a check throws NullPointerException.
     */
    @Override
    public Integer getDurationInSeconds() {
        return durationInSeconds;
    }

    @Override
    public int getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    public String getEpisodeTitle() {
        return episodeTitle;
    }

    @Override
    public List<ExternalAppId> getExternalAppIds() {
        return externalAppIds;
    }

    @Override
    public String getFormattedEpisode() {
        return formattedEpisode;
    }

    @Override
    public String getFormattedEpisodeShort() {
        return formattedEpisodeShort;
    }

    /**
     * Returns the live list; changes made through it show up in this object.
     */
    @Override
    public List<String> getGenres() {
        return genres;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    /**
     * May be null, since neither the Builder nor applyDefaults sets this field.
     */
    @Override
    public KompatInstant getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    @Override
    public String getMdsId() {
        return mdsId;
    }

    /**
     * Returns the live list; it stays null after build() unless set, because applyDefaults does
     * not fill it.
     */
    @Override
    public List<VodMedia> getMedias() {
        return medias;
    }

    @Override
    public String getNextEpisodeAssetId() {
        return nextEpisodeAssetId;
    }

    /**
     * Non-null after build() as long as the empty-list provider returned a list; an instance from
     * the copy constructor keeps the source's null.
     */
    @Override
    public List<VodOffer> getOffers() {
        return offers;
    }

    /**
     * Non-null after build() as long as its default provider returned a value; an instance made
     * only by the copy constructor can still hold null here.
     */
    @Override
    public PlayableType getPlayableType() {
        return playableType;
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType() {
        return playbackSessionType;
    }

    @Override
    public String getPreviousEpisodeAssetId() {
        return previousEpisodeAssetId;
    }

    @Override
    public int getPriceInCents() {
        return priceInCents;
    }

    @Override
    public ProductType getProductType() {
        return productType;
    }

    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics() {
        return productTypeForAnalytics;
    }

    @Override
    public String getProductionYear() {
        return productionYear;
    }

    @Override
    public UniversalAssetId getProgramId() {
        return programId;
    }

    @Override
    public String getProgrammingId() {
        return programmingId;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getProviderNameForAnalytics() {
        return providerNameForAnalytics;
    }

    @Override
    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    @Override
    public String getRatingIdentifier() {
        return ratingIdentifier;
    }

    /**
     * May return null; no default is applied to this field.
     */
    @Override
    public Integer getRentalPeriodInMinutes() {
        return rentalPeriodInMinutes;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    @Override
    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    @Override
    public List<Review> getReviews() {
        return reviews;
    }

    @Override
    public RightsRegulated getRights() {
        return rights;
    }

    @Override
    public UniversalAssetId getRootId() {
        return rootId;
    }

    @Override
    public int getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    public String getSeriesId() {
        return seriesId;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    @Override
    public String getServiceAccessId() {
        return serviceAccessId;
    }

    @Override
    public ShowType getShowType() {
        return showType;
    }

    @Override
    public String getSubProviderId() {
        return subProviderId;
    }

    @Override
    public PersistedTrailer getTrailer() {
        return trailer;
    }

    @Override
    public boolean isAdult() {
        return isAdult;
    }

    @Override
    public boolean isHd() {
        return isHd;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    /**
     * Has no matching setter; its value comes from copyFrom or direct field access.
     */
    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Stores the caller's list reference without copying, unlike copyFrom, so later changes to
     * that list show through this object.
     */
    public void setArtworks(final List<Artwork> artworks) {
        this.artworks = artworks;
    }

    public void setAssetId(final String assetId) {
        this.assetId = assetId;
    }

    public void setAssetName(final String assetName) {
        this.assetName = assetName;
    }

    /**
     * Accepts null, and no range check is made on non-null values.
     */
    public void setBookmarkPositionInSeconds(final Integer bookmarkPositionInSeconds) {
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
    }

    /**
     * Stores the reference as given; use the copy constructor when an independent list is needed.
     */
    public void setCastOrCrew(final List<PersistedPerson> castOrCrew) {
        this.castOrCrew = castOrCrew;
    }

    public void setChannelIdForAnalytics(final String channelIdForAnalytics) {
        this.channelIdForAnalytics = channelIdForAnalytics;
    }

    /**
     * No range check; any int, including a negative one, is stored and feeds equals and hashCode.
     */
    public void setChannelNumber(final int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDurationInSeconds(final Integer durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setEpisodeNumber(final int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisodeTitle(final String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setExternalAppIds(final List<ExternalAppId> externalAppIds) {
        this.externalAppIds = externalAppIds;
    }

    public void setFormattedEpisode(final String formattedEpisode) {
        this.formattedEpisode = formattedEpisode;
    }

    public void setFormattedEpisodeShort(final String formattedEpisodeShort) {
        this.formattedEpisodeShort = formattedEpisodeShort;
    }

    public void setGenres(final List<String> genres) {
        this.genres = genres;
    }

    /**
     * Named with an Is prefix while the getter is isAdult; the Builder's isAdult method calls this
     * setter.
     */
    public void setIsAdult(final boolean isAdult) {
        this.isAdult = isAdult;
    }

    public void setIsHd(final boolean isHd) {
        this.isHd = isHd;
    }

    public void setIsNew(final boolean isNew) {
        this.isNew = isNew;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public void setLastUpdatedAt(final KompatInstant lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public void setMdsId(final String mdsId) {
        this.mdsId = mdsId;
    }

    public void setMedias(final List<VodMedia> medias) {
        this.medias = medias;
    }

    public void setNextEpisodeAssetId(final String nextEpisodeAssetId) {
        this.nextEpisodeAssetId = nextEpisodeAssetId;
    }

    /**
     * Passing null is allowed; build() would then fill the field again through applyDefaults.
     */
    public void setOffers(final List<VodOffer> offers) {
        this.offers = offers;
    }

    public void setPlayableType(final PlayableType playableType) {
        this.playableType = playableType;
    }

    public void setPlaybackSessionType(final PlaybackSessionType playbackSessionType) {
        this.playbackSessionType = playbackSessionType;
    }

    public void setPreviousEpisodeAssetId(final String previousEpisodeAssetId) {
        this.previousEpisodeAssetId = previousEpisodeAssetId;
    }

    /**
     * No validation; negative values are stored as given.
     */
    public void setPriceInCents(final int priceInCents) {
        this.priceInCents = priceInCents;
    }

    public void setProductType(final ProductType productType) {
        this.productType = productType;
    }

    public void setProductTypeForAnalytics(final ProductTypeForAnalytics productTypeForAnalytics) {
        this.productTypeForAnalytics = productTypeForAnalytics;
    }

    public void setProductionYear(final String productionYear) {
        this.productionYear = productionYear;
    }

    public void setProgramId(final UniversalAssetId programId) {
        this.programId = programId;
    }

    public void setProgrammingId(final String programmingId) {
        this.programmingId = programmingId;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    public void setProviderId(final String providerId) {
        this.providerId = providerId;
    }

    public void setProviderNameForAnalytics(final String providerNameForAnalytics) {
        this.providerNameForAnalytics = providerNameForAnalytics;
    }

    /**
     * A null here is replaced with the "UNKNOWN" constant if applyDefaults runs afterwards.
     */
    public void setPurchaseType(final PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setRatingIdentifier(final String ratingIdentifier) {
        this.ratingIdentifier = ratingIdentifier;
    }

    public void setRentalPeriodInMinutes(final Integer rentalPeriodInMinutes) {
        this.rentalPeriodInMinutes = rentalPeriodInMinutes;
    }

    /**
     * Setting null is allowed but makes validateNonnull throw until a value is set or
     * applyDefaults runs.
     */
    public void setResolution(final Resolution resolution) {
        this.resolution = resolution;
    }

    public void setReviewSummary(final ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public void setReviews(final List<Review> reviews) {
        this.reviews = reviews;
    }

    /**
     * Stores the reference directly; only copyFrom makes a separate copy, via newCopy.
     */
    public void setRights(final RightsRegulated rights) {
        this.rights = rights;
    }

    public void setRootId(final UniversalAssetId rootId) {
        this.rootId = rootId;
    }

    public void setSeasonNumber(final int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(final String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(final String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesRootId(final UniversalAssetId seriesRootId) {
        this.seriesRootId = seriesRootId;
    }

    public void setServiceAccessId(final String serviceAccessId) {
        this.serviceAccessId = serviceAccessId;
    }

    public void setShowType(final ShowType showType) {
        this.showType = showType;
    }

    public void setSubProviderId(final String subProviderId) {
        this.subProviderId = subProviderId;
    }

    /**
     * Stores the given trailer object itself; copyFrom is the path that wraps it in a new
     * PersistedTrailerImpl.
     */
    public void setTrailer(final PersistedTrailer trailer) {
        this.trailer = trailer;
    }

    /**
     * Wraps one instance that every method changes in place and then returns the Builder, so calls
     * chain in any order and a later call for the same field replaces the earlier value. Fields
     * with no Builder method keep their Java default or the value copied from toBuildFrom, unless
     * applyDefaults fills them.
     */
    public static class Builder {

        /**
         * build() hands out this same instance, not a copy, so Builder calls made after build()
         * change an object already returned, and calling build() twice returns the same object.
         */
        private final PersistedVodAssetImpl instance;

        /**
         * Reaches the package-private constructor, which is visible here because Builder is nested
         * in the class.
         */
        public Builder(){
            this.instance = new PersistedVodAssetImpl();
        }

        /**
         * Copies toBuildFrom deeply up front through the copy constructor, so later Builder calls
         * leave the source untouched.
         */
        public Builder(final PersistedVodAsset toBuildFrom){
            this.instance = new PersistedVodAssetImpl(toBuildFrom);
        }

        public Builder seasonNumber(final int seasonNumber){
            instance.setSeasonNumber(seasonNumber);
            return this;
        }

        public Builder episodeNumber(final int episodeNumber){
            instance.setEpisodeNumber(episodeNumber);
            return this;
        }

        public Builder nextEpisodeAssetId(final String nextEpisodeAssetId){
            instance.setNextEpisodeAssetId(nextEpisodeAssetId);
            return this;
        }

        public Builder previousEpisodeAssetId(final String previousEpisodeAssetId){
            instance.setPreviousEpisodeAssetId(previousEpisodeAssetId);
            return this;
        }

        public Builder priceInCents(final int priceInCents){
            instance.setPriceInCents(priceInCents);
            return this;
        }

        /**
         * Stores the given list by reference, so the built object and the caller share it.
         */
        public Builder genres(final List<String> genres){
            instance.setGenres(genres);
            return this;
        }

        public Builder description(final String description){
            instance.setDescription(description);
            return this;
        }

        public Builder ratingIdentifier(final String ratingIdentifier){
            instance.setRatingIdentifier(ratingIdentifier);
            return this;
        }

        /**
         * null is accepted and kept; applyDefaults does not replace it.
         */
        public Builder durationInSeconds(final Integer durationInSeconds){
            instance.setDurationInSeconds(durationInSeconds);
            return this;
        }

        /**
         * A null list here is replaced at build() by the empty-list default.
         */
        public Builder offers(final List<VodOffer> offers){
            instance.setOffers(offers);
            return this;
        }

        public Builder medias(final List<VodMedia> medias){
            instance.setMedias(medias);
            return this;
        }

        public Builder reviewSummary(final ReviewSummary reviewSummary){
            instance.setReviewSummary(reviewSummary);
            return this;
        }

        public Builder reviews(final List<Review> reviews){
            instance.setReviews(reviews);
            return this;
        }

        public Builder productionYear(final String productionYear){
            instance.setProductionYear(productionYear);
            return this;
        }

        public Builder rentalPeriodInMinutes(final Integer rentalPeriodInMinutes){
            instance.setRentalPeriodInMinutes(rentalPeriodInMinutes);
            return this;
        }

        public Builder seriesId(final String seriesId){
            instance.setSeriesId(seriesId);
            return this;
        }

        public Builder castOrCrew(final List<PersistedPerson> castOrCrew){
            instance.setCastOrCrew(castOrCrew);
            return this;
        }

        public Builder language(final String language){
            instance.setLanguage(language);
            return this;
        }

        public Builder seriesRootId(final UniversalAssetId seriesRootId){
            instance.setSeriesRootId(seriesRootId);
            return this;
        }

        /**
         * Passing null leaves the field for applyDefaults to fill with the "UNKNOWN" constant at
         * build().
         */
        public Builder purchaseType(final PurchaseType purchaseType){
            instance.setPurchaseType(purchaseType);
            return this;
        }

        /**
         * Delegates to setIsAdult; the Builder offers no method for isHd.
         */
        public Builder isAdult(final boolean isAdult){
            instance.setIsAdult(isAdult);
            return this;
        }

        public Builder trailer(final PersistedTrailer trailer){
            instance.setTrailer(trailer);
            return this;
        }

        public Builder provider(final String provider){
            instance.setProvider(provider);
            return this;
        }

        public Builder assetId(final String assetId){
            instance.setAssetId(assetId);
            return this;
        }

        public Builder mdsId(final String mdsId){
            instance.setMdsId(mdsId);
            return this;
        }

        public Builder episodeTitle(final String episodeTitle){
            instance.setEpisodeTitle(episodeTitle);
            return this;
        }

        public Builder seriesName(final String seriesName){
            instance.setSeriesName(seriesName);
            return this;
        }

        public Builder artworks(final List<Artwork> artworks){
            instance.setArtworks(artworks);
            return this;
        }

        public Builder isNew(final boolean isNew){
            instance.setIsNew(isNew);
            return this;
        }

        public Builder showType(final ShowType showType){
            instance.setShowType(showType);
            return this;
        }

        public Builder programId(final UniversalAssetId programId){
            instance.setProgramId(programId);
            return this;
        }

        public Builder rootId(final UniversalAssetId rootId){
            instance.setRootId(rootId);
            return this;
        }

        public Builder providerId(final String providerId){
            instance.setProviderId(providerId);
            return this;
        }

        public Builder subProviderId(final String subProviderId){
            instance.setSubProviderId(subProviderId);
            return this;
        }

        public Builder productType(final ProductType productType){
            instance.setProductType(productType);
            return this;
        }

        public Builder externalAppIds(final List<ExternalAppId> externalAppIds){
            instance.setExternalAppIds(externalAppIds);
            return this;
        }

        /**
         * The rights object is stored without calling newCopy, so it stays shared with the caller.
         */
        public Builder rights(final RightsRegulated rights){
            instance.setRights(rights);
            return this;
        }

        /**
         * null here is replaced at build() by the "UNKNOWN" default; any non-null value passes
         * through unchanged.
         */
        public Builder playableType(final PlayableType playableType){
            instance.setPlayableType(playableType);
            return this;
        }

        public Builder assetName(final String assetName){
            instance.setAssetName(assetName);
            return this;
        }

        /**
         * Runs applyDefaults on the wrapped instance and returns it; validateNonnull is not
         * called, so a caller that wants that check must call it on the result.
         */
        public PersistedVodAssetImpl build(){
            return instance.applyDefaults();
        }
    }

}
