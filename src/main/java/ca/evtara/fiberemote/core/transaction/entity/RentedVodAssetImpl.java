/*
 * Holds one rented video-on-demand asset as a mutable record of 56 fields, read through the
 * RentedVodAsset getters and written through setters or copyFrom. Both the public constructor and
 * the Builder start from another RentedVodAsset. copyFrom pulls every field through that source's
 * getters, giving the collection fields new containers and wrapping several nested values in new
 * objects. The Builder lets a caller replace offers and medias, then build runs applyDefaults,
 * which fills any of nine fields that are still null. validateNonnull checks four of those same
 * fields and throws one exception that names every missing one, while equals, hashCode and
 * toString cover all 56 fields in declaration order.
 */
package ca.evtara.fiberemote.core.transaction.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdImpl;
import ca.evtara.fiberemote.core.vod.entity.PersistedTrailer;
import ca.evtara.fiberemote.core.vod.entity.PersistedTrailerImpl;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryImpl;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodMediaImpl;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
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
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptySet;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every value lives in a plain field, and the only logic beyond getters and setters is copying,
 * defaulting, validation and the equality trio. A field added here must be added by hand to
 * equals, hashCode, toString and copyFrom, or copies and comparisons will silently ignore it.
 */
public class RentedVodAssetImpl implements RentedVodAsset, SCRATCHCopyable
{
    /**
     * The fields are package-private with no initializers, so code in the same package can write
     * them directly. Until copyFrom or a setter runs, object fields are null, int fields are 0 and
     * boolean fields are false.
     */
    PlayableType playableType;
    String assetId;
    KompatInstant rentalStartDate;
    KompatInstant rentalEndDate;
    /**
     * This set is separate from the single resolution field further down; equals, hashCode and
     * copyFrom treat them as two independent values, and applyDefaults fills each one on its own.
     */
    Set<Resolution> resolutions;
    /**
     * Season and episode numbers are primitive ints, so they can never be null. An instance whose
     * fields were never set reads 0 here, and equals compares them with != rather than equals.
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
     * Unlike the int fields, this Integer may be null, and equals treats two nulls as equal while
     * a null and a number differ.
     */
    Integer durationInSeconds;
    boolean isHd;
    List<VodOffer> offers;
    List<VodMedia> medias;
    ReviewSummary reviewSummary;
    List<Review> reviews;
    String productionYear;
    /**
     * Nullable Integer, compared, hashed and copied by value like durationInSeconds.
     */
    Integer rentalPeriodInMinutes;
    String seriesId;
    List<PersistedPerson> castOrCrew;
    String formattedEpisode;
    String formattedEpisodeShort;
    /**
     * Nullable Integer; copyFrom assigns the source's Integer object directly instead of building
     * a new one.
     */
    Integer bookmarkPositionInSeconds;
    KompatInstant lastUpdatedAt;
    String language;
    UniversalAssetId seriesRootId;
    PurchaseType purchaseType;
    boolean isAdult;
    PersistedTrailer trailer;
    String provider;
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
     * copyFrom fills this from the source's newCopy() result, the only field handled that way;
     * setRights stores whatever it is given without that call.
     */
    RightsRegulated rights;
    String serviceAccessId;
    String assetName;
    PlaybackSessionType playbackSessionType;
    ProductTypeForAnalytics productTypeForAnalytics;
    String programmingId;
    String channelIdForAnalytics;
    String providerNameForAnalytics;
    /**
     * Primitive int, so it reads 0 when never set and cannot be told apart from a real channel 0.
     */
    int channelNumber;
    Resolution resolution;
    /**
     * A plain stored flag that nothing in this class computes. It is copied, compared and hashed
     * like every other field, so two assets differing only here are not equal.
     */
    boolean isValid;

    /**
     * Builds a new instance whose fields all come from other; passing null throws a
     * NullPointerException from the first getter call inside copyFrom.
     */
    public RentedVodAssetImpl(RentedVodAsset other)
    {
        // Runs the empty constructor first, which leaves every field at its Java default, and
        // copyFrom then overwrites all of them, so no earlier state survives.
        this();
        copyFrom(other);
    }

    /**
     * Package-private, so code outside the package can only create instances through the copy
     * constructor or the Builder, both of which need an existing RentedVodAsset.
     */
    RentedVodAssetImpl()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity short-circuit: an object always equals itself, which also skips the 56
        // comparisons below.
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance or a different
        // RentedVodAsset implementation is never equal to this one even with identical values;
        // this keeps a.equals(b) and b.equals(a) in agreement.
        if ((o == null) || (getClass() != o.getClass())) return false;

        // The cast is to the interface, so every comparison below reads both sides through
        // getters; a subclass that overrides a getter has its overridden value compared.
        final RentedVodAsset that = (RentedVodAsset) o;
        // Null-safe comparison used for every object field: when this side is non-null its equals
        // decides, otherwise the fields match only when the other side is null too. For example,
        // null against null passes, while null against a value returns false here.
        if (getPlayableType() != null ? !getPlayableType().equals(that.getPlayableType()) : that.getPlayableType() != null) return false;
        if (getAssetId() != null ? !getAssetId().equals(that.getAssetId()) : that.getAssetId() != null) return false;
        if (getRentalStartDate() != null ? !getRentalStartDate().equals(that.getRentalStartDate()) : that.getRentalStartDate() != null) return false;
        if (getRentalEndDate() != null ? !getRentalEndDate().equals(that.getRentalEndDate()) : that.getRentalEndDate() != null) return false;
        // Set equality ignores order, so two assets whose resolutions hold the same members in a
        // different iteration order still compare equal.
        if (getResolutions() != null ? !getResolutions().equals(that.getResolutions()) : that.getResolutions() != null) return false;
        // Primitive ints are compared directly with != since they cannot be null.
        if (getSeasonNumber() != that.getSeasonNumber()) return false;
        if (getEpisodeNumber() != that.getEpisodeNumber()) return false;
        if (getNextEpisodeAssetId() != null ? !getNextEpisodeAssetId().equals(that.getNextEpisodeAssetId()) : that.getNextEpisodeAssetId() != null) return false;
        if (getPreviousEpisodeAssetId() != null ? !getPreviousEpisodeAssetId().equals(that.getPreviousEpisodeAssetId()) : that.getPreviousEpisodeAssetId() != null) return false;
        if (getPriceInCents() != that.getPriceInCents()) return false;
        // List equality checks both order and elements, so genres in a different order make the
        // assets unequal.
        if (getGenres() != null ? !getGenres().equals(that.getGenres()) : that.getGenres() != null) return false;
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) return false;
        if (getRatingIdentifier() != null ? !getRatingIdentifier().equals(that.getRatingIdentifier()) : that.getRatingIdentifier() != null) return false;
        if (getDurationInSeconds() != null ? !getDurationInSeconds().equals(that.getDurationInSeconds()) : that.getDurationInSeconds() != null) return false;
        if (isHd() != that.isHd()) return false;
        // List.equals calls equals on each pair of VodOffer elements, so whether two copies
        // compare equal depends on how those element types define equals.
        if (getOffers() != null ? !getOffers().equals(that.getOffers()) : that.getOffers() != null) return false;
        if (getMedias() != null ? !getMedias().equals(that.getMedias()) : that.getMedias() != null) return false;
        // Compares the nested ReviewSummary objects through their own equals; copyFrom gives each
        // copy a new ReviewSummaryImpl, so copy equality depends on that class's equals.
        if (getReviewSummary() != null ? !getReviewSummary().equals(that.getReviewSummary()) : that.getReviewSummary() != null) return false;
        if (getReviews() != null ? !getReviews().equals(that.getReviews()) : that.getReviews() != null) return false;
        if (getProductionYear() != null ? !getProductionYear().equals(that.getProductionYear()) : that.getProductionYear() != null) return false;
        if (getRentalPeriodInMinutes() != null ? !getRentalPeriodInMinutes().equals(that.getRentalPeriodInMinutes()) : that.getRentalPeriodInMinutes() != null) return false;
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null) return false;
        if (getCastOrCrew() != null ? !getCastOrCrew().equals(that.getCastOrCrew()) : that.getCastOrCrew() != null) return false;
        if (getFormattedEpisode() != null ? !getFormattedEpisode().equals(that.getFormattedEpisode()) : that.getFormattedEpisode() != null) return false;
        if (getFormattedEpisodeShort() != null ? !getFormattedEpisodeShort().equals(that.getFormattedEpisodeShort()) : that.getFormattedEpisodeShort() != null) return false;
        if (getBookmarkPositionInSeconds() != null ? !getBookmarkPositionInSeconds().equals(that.getBookmarkPositionInSeconds()) : that.getBookmarkPositionInSeconds() != null) return false;
        if (getLastUpdatedAt() != null ? !getLastUpdatedAt().equals(that.getLastUpdatedAt()) : that.getLastUpdatedAt() != null) return false;
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null) return false;
        if (getSeriesRootId() != null ? !getSeriesRootId().equals(that.getSeriesRootId()) : that.getSeriesRootId() != null) return false;
        if (getPurchaseType() != null ? !getPurchaseType().equals(that.getPurchaseType()) : that.getPurchaseType() != null) return false;
        if (isAdult() != that.isAdult()) return false;
        if (getTrailer() != null ? !getTrailer().equals(that.getTrailer()) : that.getTrailer() != null) return false;
        if (getProvider() != null ? !getProvider().equals(that.getProvider()) : that.getProvider() != null) return false;
        if (getMdsId() != null ? !getMdsId().equals(that.getMdsId()) : that.getMdsId() != null) return false;
        if (getEpisodeTitle() != null ? !getEpisodeTitle().equals(that.getEpisodeTitle()) : that.getEpisodeTitle() != null) return false;
        if (getSeriesName() != null ? !getSeriesName().equals(that.getSeriesName()) : that.getSeriesName() != null) return false;
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null) return false;
        if (isNew() != that.isNew()) return false;
        if (getShowType() != null ? !getShowType().equals(that.getShowType()) : that.getShowType() != null) return false;
        if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null) return false;
        if (getRootId() != null ? !getRootId().equals(that.getRootId()) : that.getRootId() != null) return false;
        if (getProviderId() != null ? !getProviderId().equals(that.getProviderId()) : that.getProviderId() != null) return false;
        if (getSubProviderId() != null ? !getSubProviderId().equals(that.getSubProviderId()) : that.getSubProviderId() != null) return false;
        if (getProductType() != null ? !getProductType().equals(that.getProductType()) : that.getProductType() != null) return false;
        if (getExternalAppIds() != null ? !getExternalAppIds().equals(that.getExternalAppIds()) : that.getExternalAppIds() != null) return false;
        // Compares the rights objects with their own equals; since copyFrom stores the result of
        // newCopy, a copy is equal to its source here only if that equals compares by value.
        if (getRights() != null ? !getRights().equals(that.getRights()) : that.getRights() != null) return false;
        if (getServiceAccessId() != null ? !getServiceAccessId().equals(that.getServiceAccessId()) : that.getServiceAccessId() != null) return false;
        if (getAssetName() != null ? !getAssetName().equals(that.getAssetName()) : that.getAssetName() != null) return false;
        if (getPlaybackSessionType() != null ? !getPlaybackSessionType().equals(that.getPlaybackSessionType()) : that.getPlaybackSessionType() != null) return false;
        if (getProductTypeForAnalytics() != null ? !getProductTypeForAnalytics().equals(that.getProductTypeForAnalytics()) : that.getProductTypeForAnalytics() != null) return false;
        if (getProgrammingId() != null ? !getProgrammingId().equals(that.getProgrammingId()) : that.getProgrammingId() != null) return false;
        if (getChannelIdForAnalytics() != null ? !getChannelIdForAnalytics().equals(that.getChannelIdForAnalytics()) : that.getChannelIdForAnalytics() != null) return false;
        if (getProviderNameForAnalytics() != null ? !getProviderNameForAnalytics().equals(that.getProviderNameForAnalytics()) : that.getProviderNameForAnalytics() != null) return false;
        if (getChannelNumber() != that.getChannelNumber()) return false;
        if (getResolution() != null ? !getResolution().equals(that.getResolution()) : that.getResolution() != null) return false;
        // The last field checked; reaching the next line means all 56 fields matched.
        if (isValid() != that.isValid()) return false;

        return true;
    }

    /**
     * Uses the same 56 fields in the same order as equals, so two equal assets always produce the
     * same hash. The hash changes whenever any field changes, so an asset used as a HashMap key or
     * HashSet member must not be changed while it is stored there.
     */
    @Override
    public int hashCode()
    {
        // The running value starts from the first field's hash, or 0 when that field is null.
        int result = (getPlayableType() != null ? getPlayableType().hashCode() : 0);
        // Each step multiplies the running value by 31 and adds the next field's hash. For
        // example, with playableType null the start is 0, then an assetId hash h gives 31*0+h = h,
        // and a null rentalStartDate next gives 31*h+0 = 31*h.
        result = 31 * result + (getAssetId() != null ? getAssetId().hashCode() : 0);
        result = 31 * result + (getRentalStartDate() != null ? getRentalStartDate().hashCode() : 0);
        result = 31 * result + (getRentalEndDate() != null ? getRentalEndDate().hashCode() : 0);
        result = 31 * result + (getResolutions() != null ? getResolutions().hashCode() : 0);
        // Int fields are added as their own value; int overflow wraps around silently in Java,
        // which only scrambles the hash and never throws.
        result = 31 * result + (getSeasonNumber());
        result = 31 * result + (getEpisodeNumber());
        result = 31 * result + (getNextEpisodeAssetId() != null ? getNextEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getPreviousEpisodeAssetId() != null ? getPreviousEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getPriceInCents());
        result = 31 * result + (getGenres() != null ? getGenres().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getRatingIdentifier() != null ? getRatingIdentifier().hashCode() : 0);
        result = 31 * result + (getDurationInSeconds() != null ? getDurationInSeconds().hashCode() : 0);
        // Booleans contribute 1 for true and 0 for false.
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
        result = 31 * result + (getMdsId() != null ? getMdsId().hashCode() : 0);
        result = 31 * result + (getEpisodeTitle() != null ? getEpisodeTitle().hashCode() : 0);
        result = 31 * result + (getSeriesName() != null ? getSeriesName().hashCode() : 0);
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
        result = 31 * result + (getServiceAccessId() != null ? getServiceAccessId().hashCode() : 0);
        result = 31 * result + (getAssetName() != null ? getAssetName().hashCode() : 0);
        result = 31 * result + (getPlaybackSessionType() != null ? getPlaybackSessionType().hashCode() : 0);
        result = 31 * result + (getProductTypeForAnalytics() != null ? getProductTypeForAnalytics().hashCode() : 0);
        result = 31 * result + (getProgrammingId() != null ? getProgrammingId().hashCode() : 0);
        result = 31 * result + (getChannelIdForAnalytics() != null ? getChannelIdForAnalytics().hashCode() : 0);
        result = 31 * result + (getProviderNameForAnalytics() != null ? getProviderNameForAnalytics().hashCode() : 0);
        result = 31 * result + (getChannelNumber());
        result = 31 * result + (getResolution() != null ? getResolution().hashCode() : 0);
        // The last field folded in, matching the last check in equals.
        result = 31 * result + (isValid() ? 1 : 0);

        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters, so a subclass that overrides
        // a getter still prints the stored value. String concatenation prints null fields as
        // "null", and lists and nested objects print through their own toString. The label says
        // RentedVodAsset even though this is the Impl class.
        return "RentedVodAsset{" +
                "playableType=" + playableType +
                ", assetId=" + assetId +
                ", rentalStartDate=" + rentalStartDate +
                ", rentalEndDate=" + rentalEndDate +
                ", resolutions=" + resolutions +
                ", seasonNumber=" + seasonNumber +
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
                '}';
    }

    /**
     * Checks only the four fields that must not be null, returning this typed as the interface so
     * calls can be chained. It is never called from build, so a caller who wants the check must
     * call it explicitly.
     */
    public RentedVodAsset validateNonnull()
    {
        // Names of all null required fields are collected first, so one exception reports every
        // missing field instead of stopping at the first.
        List<String> nullFields = new ArrayList<String>();
        // The checks run in a fixed order, so the message is stable: with playableType and
        // resolution both null it reads "Null nonnull fields: playableType, resolution".
        if (getPlayableType() == null)
        {
            nullFields.add("playableType");
        }
        if (getPlaybackSessionType() == null)
        {
            nullFields.add("playbackSessionType");
        }
        if (getProductTypeForAnalytics() == null)
        {
            nullFields.add("productTypeForAnalytics");
        }
        if (getResolution() == null)
        {
            nullFields.add("resolution");
        }
        // Throws only when at least one required field was null; otherwise the instance is
        // returned unchanged.
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are null and never touches a field that already has a value. Its nine
     * checks include all four fields validateNonnull requires, so calling this first is the order
     * that gives those fields a value before validation. Build calls it on every Builder result.
     */
    public RentedVodAssetImpl applyDefaults()
    {
        if (getPlayableType() == null)
        {
            // Each default comes from a new provider instance given the target class and a
            // parameter map; for enum-typed fields the map's "value" entry names the constant
            // wanted, here UNKNOWN.
            setPlayableType(new SCRATCHDefaultProviderEnum().provide(PlayableType.class, SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build()));
        }
        if (getResolutions() == null)
        {
            // Passes the raw Set.class with an empty parameter map, and the result is stored in
            // the Set<Resolution> field through an unchecked conversion.
            setResolutions(new SCRATCHDefaultProviderEmptySet().provide(Set.class, SCRATCHMapBuilder.builder()
                    .build()));
        }
        if (getNextEpisodeAssetId() == null)
        {
            // Next and previous episode ids get a value from the empty-string provider instead of
            // staying null; other String fields such as assetId get no default and may remain
            // null.
            setNextEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder()
                    .build()));
        }
        if (getPreviousEpisodeAssetId() == null)
        {
            setPreviousEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, SCRATCHMapBuilder.builder()
                    .build()));
        }
        // Offers is the only list with a default here; medias, genres, reviews, castOrCrew,
        // artworks and externalAppIds are not handled and may still be null after build.
        if (getOffers() == null)
        {
            setOffers(new SCRATCHDefaultProviderEmptyList().provide(List.class, SCRATCHMapBuilder.builder()
                    .build()));
        }
        // PurchaseType is defaulted even though validateNonnull does not require it.
        if (getPurchaseType() == null)
        {
            setPurchaseType(new SCRATCHDefaultProviderEnum().provide(PurchaseType.class, SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build()));
        }
        if (getPlaybackSessionType() == null)
        {
            // This enum's requested constant is NONE rather than the UNKNOWN used for the other
            // enum fields.
            setPlaybackSessionType(new SCRATCHDefaultProviderEnum().provide(PlaybackSessionType.class, SCRATCHMapBuilder.builder()
                    .and("value", "NONE")
                    .build()));
        }
        if (getProductTypeForAnalytics() == null)
        {
            setProductTypeForAnalytics(new SCRATCHDefaultProviderEnum().provide(ProductTypeForAnalytics.class, SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build()));
        }
        // The single resolution field is defaulted separately from the resolutions set filled
        // above.
        if (getResolution() == null)
        {
            setResolution(new SCRATCHDefaultProviderEnum().provide(Resolution.class, SCRATCHMapBuilder.builder()
                    .and("value", "UNKNOWN")
                    .build()));
        }
        // Returns the concrete class so a caller can keep using its setters afterwards.
        return this;
    }


    /**
     * Returns null for null input and an empty set for an empty one. Only the container is new:
     * the same element references are added to a fresh HashSet, whose iteration order may differ
     * from the source set's, which does not affect set equality.
     */
    private Set<Resolution> deepCopyResolutions(Set<Resolution> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            Set<Resolution> newList = new HashSet<Resolution>();
            // The loop reads elements as Object and casts them back, which works because the set
            // is declared to hold only Resolution values.
            for (Object o : list)
            {
                Resolution item = (Resolution) o;
                newList.add(item);
            }
            return newList;
        }
    }

    /**
     * Makes a new ArrayList with the same Strings in the same order; Strings are immutable, so
     * sharing them does not let one asset change the other's genres.
     */
    private List<String> deepCopyGenres(List<String> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<String> newList = new ArrayList<String>();
            for (Object o : list)
            {
                String item = (String) o;
                newList.add(item);
            }
            return newList;
        }
    }

    /**
     * Null input yields null. Each non-null offer is passed to a new VodOfferImpl, and null
     * elements stay null at the same index, so size and positions match the source: [a, null, b]
     * becomes [new VodOfferImpl(a), null, new VodOfferImpl(b)].
     */
    private List<VodOffer> deepCopyOffers(List<VodOffer> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<VodOffer> newList = new ArrayList<VodOffer>();
            for (Object o : list)
            {
                VodOffer item = (VodOffer) o;
                newList.add(item == null ? null : new VodOfferImpl(item));
            }
            return newList;
        }
    }

    /**
     * Same pattern as the offers copy: a new list in source order, each non-null media passed to a
     * new VodMediaImpl, and null elements kept in place.
     */
    private List<VodMedia> deepCopyMedias(List<VodMedia> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<VodMedia> newList = new ArrayList<VodMedia>();
            for (Object o : list)
            {
                VodMedia item = (VodMedia) o;
                newList.add(item == null ? null : new VodMediaImpl(item));
            }
            return newList;
        }
    }

    /**
     * New list of reviews in source order, each non-null item passed to a new ReviewImpl, null
     * elements kept as null.
     */
    private List<Review> deepCopyReviews(List<Review> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<Review> newList = new ArrayList<Review>();
            for (Object o : list)
            {
                Review item = (Review) o;
                newList.add(item == null ? null : new ReviewImpl(item));
            }
            return newList;
        }
    }

    /**
     * New list of people in source order, each non-null item passed to a new PersistedPersonImpl,
     * null elements kept as null.
     */
    private List<PersistedPerson> deepCopyCastOrCrew(List<PersistedPerson> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<PersistedPerson> newList = new ArrayList<PersistedPerson>();
            for (Object o : list)
            {
                PersistedPerson item = (PersistedPerson) o;
                newList.add(item == null ? null : new PersistedPersonImpl(item));
            }
            return newList;
        }
    }

    /**
     * New list of artworks in source order, each non-null item passed to a new ArtworkImpl, null
     * elements kept as null.
     */
    private List<Artwork> deepCopyArtworks(List<Artwork> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<Artwork> newList = new ArrayList<Artwork>();
            for (Object o : list)
            {
                Artwork item = (Artwork) o;
                newList.add(item == null ? null : new ArtworkImpl(item));
            }
            return newList;
        }
    }

    /**
     * New list of external app ids in source order, each non-null item passed to a new
     * ExternalAppIdImpl, null elements kept as null.
     */
    private List<ExternalAppId> deepCopyExternalAppIds(List<ExternalAppId> list)
    {
        if (list == null)
        {
            return null;
        }
        else
        {
            List<ExternalAppId> newList = new ArrayList<ExternalAppId>();
            for (Object o : list)
            {
                ExternalAppId item = (ExternalAppId) o;
                newList.add(item == null ? null : new ExternalAppIdImpl(item));
            }
            return newList;
        }
    }

    /**
     * Overwrites every field, not only those the source has set, so a null, 0 or false in other
     * replaces whatever this instance held; nothing is merged. other must not be null. Because it
     * reads through the interface getters it accepts any RentedVodAsset implementation.
     */
    public void copyFrom(RentedVodAsset other)
    {
        // Enum-typed, String, Integer and KompatInstant values are assigned by reference, so the
        // source and this asset hold the same objects for these fields.
        this.playableType = other.getPlayableType();
        this.assetId = other.getAssetId();
        this.rentalStartDate = other.getRentalStartDate();
        this.rentalEndDate = other.getRentalEndDate();
        // Collection fields get new containers, so adding or removing elements on the source's
        // collection afterwards does not change this asset's collection.
        this.resolutions = deepCopyResolutions(other.getResolutions());
        this.seasonNumber = other.getSeasonNumber();
        this.episodeNumber = other.getEpisodeNumber();
        this.nextEpisodeAssetId = other.getNextEpisodeAssetId();
        this.previousEpisodeAssetId = other.getPreviousEpisodeAssetId();
        this.priceInCents = other.getPriceInCents();
        this.genres = deepCopyGenres(other.getGenres());
        this.description = other.getDescription();
        this.ratingIdentifier = other.getRatingIdentifier();
        this.durationInSeconds = other.getDurationInSeconds();
        this.isHd = other.isHd();
        this.offers = deepCopyOffers(other.getOffers());
        this.medias = deepCopyMedias(other.getMedias());
        // The null check stops null from being passed to the ReviewSummaryImpl constructor; a
        // present summary is replaced by a new object built from it.
        this.reviewSummary = other.getReviewSummary() == null ? null : new ReviewSummaryImpl(other.getReviewSummary());
        this.reviews = deepCopyReviews(other.getReviews());
        this.productionYear = other.getProductionYear();
        this.rentalPeriodInMinutes = other.getRentalPeriodInMinutes();
        this.seriesId = other.getSeriesId();
        this.castOrCrew = deepCopyCastOrCrew(other.getCastOrCrew());
        this.formattedEpisode = other.getFormattedEpisode();
        this.formattedEpisodeShort = other.getFormattedEpisodeShort();
        this.bookmarkPositionInSeconds = other.getBookmarkPositionInSeconds();
        this.lastUpdatedAt = other.getLastUpdatedAt();
        this.language = other.getLanguage();
        // seriesRootId, programId and rootId each get a new UniversalAssetIdImpl built from the
        // source's value, or stay null when the source has none.
        this.seriesRootId = other.getSeriesRootId() == null ? null : new UniversalAssetIdImpl(other.getSeriesRootId());
        this.purchaseType = other.getPurchaseType();
        this.isAdult = other.isAdult();
        // The trailer gets a new PersistedTrailerImpl built from the source's, or null.
        this.trailer = other.getTrailer() == null ? null : new PersistedTrailerImpl(other.getTrailer());
        this.provider = other.getProvider();
        this.mdsId = other.getMdsId();
        this.episodeTitle = other.getEpisodeTitle();
        this.seriesName = other.getSeriesName();
        this.artworks = deepCopyArtworks(other.getArtworks());
        this.isNew = other.isNew();
        this.showType = other.getShowType();
        this.programId = other.getProgramId() == null ? null : new UniversalAssetIdImpl(other.getProgramId());
        this.rootId = other.getRootId() == null ? null : new UniversalAssetIdImpl(other.getRootId());
        this.providerId = other.getProviderId();
        this.subProviderId = other.getSubProviderId();
        this.productType = other.getProductType();
        this.externalAppIds = deepCopyExternalAppIds(other.getExternalAppIds());
        // Rights are taken from whatever the source's newCopy returns, and a null source value
        // stays null.
        this.rights = other.getRights() != null ? other.getRights().newCopy() : null;
        this.serviceAccessId = other.getServiceAccessId();
        this.assetName = other.getAssetName();
        this.playbackSessionType = other.getPlaybackSessionType();
        this.productTypeForAnalytics = other.getProductTypeForAnalytics();
        this.programmingId = other.getProgrammingId();
        this.channelIdForAnalytics = other.getChannelIdForAnalytics();
        this.providerNameForAnalytics = other.getProviderNameForAnalytics();
        this.channelNumber = other.getChannelNumber();
        // The last required field is assigned by reference; if the source has null here, this
        // asset is null here too until applyDefaults runs.
        this.resolution = other.getResolution();
        this.isValid = other.isValid();
    }

    /**
     * Shortcut for new Builder(other), which copies other immediately.
     */
    public static Builder builder(RentedVodAsset other)
    {
        return new Builder(other);
    }

    /**
     * Get the artworks
     */
    @Override
    public List<Artwork> getArtworks()
    {
        // Returns the stored list itself, not a copy, so a caller who changes it changes this
        // asset and its hashCode.
        return artworks;
    }

    /**
     * Get the assetId
     */
    @Override
    public String getAssetId()
    {
        return assetId;
    }

    /**
     * Get the assetName
     */
    @Override
    public String getAssetName()
    {
        return assetName;
    }

    /**
     * Get the bookmarkPositionInSeconds
     */
    @Override
    public Integer getBookmarkPositionInSeconds()
    {
        // May be null; no default is applied to this field.
        return bookmarkPositionInSeconds;
    }

    /**
     * Get the castOrCrew
     */
    @Override
    public List<PersistedPerson> getCastOrCrew()
    {
        return castOrCrew;
    }

    /**
     * Get the channelIdForAnalytics
     */
    @Override
    public String getChannelIdForAnalytics()
    {
        return channelIdForAnalytics;
    }

    /**
     * Get the channelNumber
     */
    @Override
    public int getChannelNumber()
    {
        // Returns 0 when the value was never set, because the field is a primitive int.
        return channelNumber;
    }

    /**
     * Get the description
     */
    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Get the durationInSeconds
     */
    @Override
    public Integer getDurationInSeconds()
    {
        return durationInSeconds;
    }

    /**
     * Get the episodeNumber
     */
    @Override
    public int getEpisodeNumber()
    {
        return episodeNumber;
    }

    /**
     * Get the episodeTitle
     */
    @Override
    public String getEpisodeTitle()
    {
        return episodeTitle;
    }

    /**
     * Get the externalAppIds
     */
    @Override
    public List<ExternalAppId> getExternalAppIds()
    {
        return externalAppIds;
    }

    /**
     * Get the formattedEpisode
     */
    @Override
    public String getFormattedEpisode()
    {
        return formattedEpisode;
    }

    /**
     * Get the formattedEpisodeShort
     */
    @Override
    public String getFormattedEpisodeShort()
    {
        return formattedEpisodeShort;
    }

    /**
     * Get the genres
     */
    @Override
    public List<String> getGenres()
    {
        return genres;
    }

    /**
     * Get the language
     */
    @Override
    public String getLanguage()
    {
        return language;
    }

    /**
     * Get the lastUpdatedAt
     */
    @Override
    public KompatInstant getLastUpdatedAt()
    {
        return lastUpdatedAt;
    }

    /**
     * Get the mdsId
     */
    @Override
    public String getMdsId()
    {
        return mdsId;
    }

    /**
     * Get the medias
     */
    @Override
    public List<VodMedia> getMedias()
    {
        // May still be null after Builder.build, because applyDefaults does not handle medias.
        return medias;
    }

    /**
     * Get the nextEpisodeAssetId
     */
    @Override
    public String getNextEpisodeAssetId()
    {
        return nextEpisodeAssetId;
    }

    /**
     * Get the offers
     */
    @Override
    public List<VodOffer> getOffers()
    {
        // After Builder.build this has been filled by applyDefaults if the source had no offers;
        // it is the stored list itself, not a copy.
        return offers;
    }

    /**
     * Get the playableType
     */
    @Override
    public PlayableType getPlayableType()
    {
        // One of the four fields validateNonnull requires; Builder.build fills it through
        // applyDefaults when it was null.
        return playableType;
    }

    /**
     * Get the playbackSessionType
     */
    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return playbackSessionType;
    }

    /**
     * Get the previousEpisodeAssetId
     */
    @Override
    public String getPreviousEpisodeAssetId()
    {
        return previousEpisodeAssetId;
    }

    /**
     * Get the priceInCents
     */
    @Override
    public int getPriceInCents()
    {
        return priceInCents;
    }

    /**
     * Get the productType
     */
    @Override
    public ProductType getProductType()
    {
        return productType;
    }

    /**
     * Get the productTypeForAnalytics
     */
    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        return productTypeForAnalytics;
    }

    /**
     * Get the productionYear
     */
    @Override
    public String getProductionYear()
    {
        return productionYear;
    }

    /**
     * Get the programId
     */
    @Override
    public UniversalAssetId getProgramId()
    {
        return programId;
    }

    /**
     * Get the programmingId
     */
    @Override
    public String getProgrammingId()
    {
        return programmingId;
    }

    /**
     * Get the provider
     */
    @Override
    public String getProvider()
    {
        return provider;
    }

    /**
     * Get the providerId
     */
    @Override
    public String getProviderId()
    {
        return providerId;
    }

    /**
     * Get the providerNameForAnalytics
     */
    @Override
    public String getProviderNameForAnalytics()
    {
        return providerNameForAnalytics;
    }

    /**
     * Get the purchaseType
     */
    @Override
    public PurchaseType getPurchaseType()
    {
        return purchaseType;
    }

    /**
     * Get the ratingIdentifier
     */
    @Override
    public String getRatingIdentifier()
    {
        return ratingIdentifier;
    }

    /**
     * Get the rentalEndDate
     */
    @Override
    public KompatInstant getRentalEndDate()
    {
        return rentalEndDate;
    }

    /**
     * Get the rentalPeriodInMinutes
     */
    @Override
    public Integer getRentalPeriodInMinutes()
    {
        return rentalPeriodInMinutes;
    }

    /**
     * Get the rentalStartDate
     */
    @Override
    public KompatInstant getRentalStartDate()
    {
        return rentalStartDate;
    }

    /**
     * Get the resolution
     */
    @Override
    public Resolution getResolution()
    {
        // Distinct from getResolutions; this single value is both required by validateNonnull and
        // defaulted by applyDefaults.
        return resolution;
    }

    /**
     * Get the resolutions
     */
    @Override
    public Set<Resolution> getResolutions()
    {
        // Returns the stored set itself; when copied through copyFrom it is a new HashSet holding
        // the same element references.
        return resolutions;
    }

    /**
     * Get the reviewSummary
     */
    @Override
    public ReviewSummary getReviewSummary()
    {
        return reviewSummary;
    }

    /**
     * Get the reviews
     */
    @Override
    public List<Review> getReviews()
    {
        return reviews;
    }

    /**
     * Get the rights
     */
    @Override
    public RightsRegulated getRights()
    {
        // Returns the stored object; when it came through copyFrom it is the result of the
        // source's newCopy.
        return rights;
    }

    /**
     * Get the rootId
     */
    @Override
    public UniversalAssetId getRootId()
    {
        return rootId;
    }

    /**
     * Get the seasonNumber
     */
    @Override
    public int getSeasonNumber()
    {
        return seasonNumber;
    }

    /**
     * Get the seriesId
     */
    @Override
    public String getSeriesId()
    {
        return seriesId;
    }

    /**
     * Get the seriesName
     */
    @Override
    public String getSeriesName()
    {
        return seriesName;
    }

    /**
     * Get the seriesRootId
     */
    @Override
    public UniversalAssetId getSeriesRootId()
    {
        return seriesRootId;
    }

    /**
     * Get the serviceAccessId
     */
    @Override
    public String getServiceAccessId()
    {
        return serviceAccessId;
    }

    /**
     * Get the showType
     */
    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    /**
     * Get the subProviderId
     */
    @Override
    public String getSubProviderId()
    {
        return subProviderId;
    }

    /**
     * Get the trailer
     */
    @Override
    public PersistedTrailer getTrailer()
    {
        return trailer;
    }

    /**
     * Get the isAdult
     */
    @Override
    public boolean isAdult()
    {
        return isAdult;
    }

    /**
     * Get the isHd
     */
    @Override
    public boolean isHd()
    {
        return isHd;
    }

    /**
     * Get the isNew
     */
    @Override
    public boolean isNew()
    {
        return isNew;
    }

    /**
     * Get the isValid
     */
    @Override
    public boolean isValid()
    {
        // Returns the stored flag only; nothing in this class derives it from the other fields.
        return isValid;
    }

    /**
     * Set the artworks
     */
    public void setArtworks(List<Artwork> artworks)
    {
        // Stores the given list reference without copying, unlike copyFrom, so the caller and this
        // asset share it afterwards; null is accepted.
        this.artworks = artworks;
    }

    /**
     * Set the assetId
     */
    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    /**
     * Set the assetName
     */
    public void setAssetName(String assetName)
    {
        this.assetName = assetName;
    }

    /**
     * Set the bookmarkPositionInSeconds
     */
    public void setBookmarkPositionInSeconds(Integer bookmarkPositionInSeconds)
    {
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
    }

    /**
     * Set the castOrCrew
     */
    public void setCastOrCrew(List<PersistedPerson> castOrCrew)
    {
        // Stores the list as given; later changes by the caller show up in this asset.
        this.castOrCrew = castOrCrew;
    }

    /**
     * Set the channelIdForAnalytics
     */
    public void setChannelIdForAnalytics(String channelIdForAnalytics)
    {
        this.channelIdForAnalytics = channelIdForAnalytics;
    }

    /**
     * Set the channelNumber
     */
    public void setChannelNumber(int channelNumber)
    {
        this.channelNumber = channelNumber;
    }

    /**
     * Set the description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Set the durationInSeconds
     */
    public void setDurationInSeconds(Integer durationInSeconds)
    {
        this.durationInSeconds = durationInSeconds;
    }

    /**
     * Set the episodeNumber
     */
    public void setEpisodeNumber(int episodeNumber)
    {
        this.episodeNumber = episodeNumber;
    }

    /**
     * Set the episodeTitle
     */
    public void setEpisodeTitle(String episodeTitle)
    {
        this.episodeTitle = episodeTitle;
    }

    /**
     * Set the externalAppIds
     */
    public void setExternalAppIds(List<ExternalAppId> externalAppIds)
    {
        this.externalAppIds = externalAppIds;
    }

    /**
     * Set the formattedEpisode
     */
    public void setFormattedEpisode(String formattedEpisode)
    {
        this.formattedEpisode = formattedEpisode;
    }

    /**
     * Set the formattedEpisodeShort
     */
    public void setFormattedEpisodeShort(String formattedEpisodeShort)
    {
        this.formattedEpisodeShort = formattedEpisodeShort;
    }

    /**
     * Set the genres
     */
    public void setGenres(List<String> genres)
    {
        this.genres = genres;
    }

    /**
     * Set the isAdult
     */
    public void setIsAdult(boolean isAdult)
    {
        // The setter names the field with its is-prefix, giving setIsAdult rather than setAdult.
        this.isAdult = isAdult;
    }

    /**
     * Set the isHd
     */
    public void setIsHd(boolean isHd)
    {
        this.isHd = isHd;
    }

    /**
     * Set the isNew
     */
    public void setIsNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    /**
     * Set the language
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Set the lastUpdatedAt
     */
    public void setLastUpdatedAt(KompatInstant lastUpdatedAt)
    {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    /**
     * Set the mdsId
     */
    public void setMdsId(String mdsId)
    {
        this.mdsId = mdsId;
    }

    /**
     * Set the medias
     */
    public void setMedias(List<VodMedia> medias)
    {
        this.medias = medias;
    }

    /**
     * Set the nextEpisodeAssetId
     */
    public void setNextEpisodeAssetId(String nextEpisodeAssetId)
    {
        this.nextEpisodeAssetId = nextEpisodeAssetId;
    }

    /**
     * Set the offers
     */
    public void setOffers(List<VodOffer> offers)
    {
        // Stores the list as given; if null is passed, a later applyDefaults replaces it with the
        // provider's default.
        this.offers = offers;
    }

    /**
     * Set the playableType
     */
    public void setPlayableType(PlayableType playableType)
    {
        // Accepts null; nothing rejects it until validateNonnull runs, and applyDefaults would
        // replace it.
        this.playableType = playableType;
    }

    /**
     * Set the playbackSessionType
     */
    public void setPlaybackSessionType(PlaybackSessionType playbackSessionType)
    {
        this.playbackSessionType = playbackSessionType;
    }

    /**
     * Set the previousEpisodeAssetId
     */
    public void setPreviousEpisodeAssetId(String previousEpisodeAssetId)
    {
        this.previousEpisodeAssetId = previousEpisodeAssetId;
    }

    /**
     * Set the priceInCents
     */
    public void setPriceInCents(int priceInCents)
    {
        this.priceInCents = priceInCents;
    }

    /**
     * Set the productType
     */
    public void setProductType(ProductType productType)
    {
        this.productType = productType;
    }

    /**
     * Set the productTypeForAnalytics
     */
    public void setProductTypeForAnalytics(ProductTypeForAnalytics productTypeForAnalytics)
    {
        this.productTypeForAnalytics = productTypeForAnalytics;
    }

    /**
     * Set the productionYear
     */
    public void setProductionYear(String productionYear)
    {
        this.productionYear = productionYear;
    }

    /**
     * Set the programId
     */
    public void setProgramId(UniversalAssetId programId)
    {
        this.programId = programId;
    }

    /**
     * Set the programmingId
     */
    public void setProgrammingId(String programmingId)
    {
        this.programmingId = programmingId;
    }

    /**
     * Set the provider
     */
    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    /**
     * Set the providerId
     */
    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    /**
     * Set the providerNameForAnalytics
     */
    public void setProviderNameForAnalytics(String providerNameForAnalytics)
    {
        this.providerNameForAnalytics = providerNameForAnalytics;
    }

    /**
     * Set the purchaseType
     */
    public void setPurchaseType(PurchaseType purchaseType)
    {
        this.purchaseType = purchaseType;
    }

    /**
     * Set the ratingIdentifier
     */
    public void setRatingIdentifier(String ratingIdentifier)
    {
        this.ratingIdentifier = ratingIdentifier;
    }

    /**
     * Set the rentalEndDate
     */
    public void setRentalEndDate(KompatInstant rentalEndDate)
    {
        this.rentalEndDate = rentalEndDate;
    }

    /**
     * Set the rentalPeriodInMinutes
     */
    public void setRentalPeriodInMinutes(Integer rentalPeriodInMinutes)
    {
        this.rentalPeriodInMinutes = rentalPeriodInMinutes;
    }

    /**
     * Set the rentalStartDate
     */
    public void setRentalStartDate(KompatInstant rentalStartDate)
    {
        this.rentalStartDate = rentalStartDate;
    }

    /**
     * Set the resolution
     */
    public void setResolution(Resolution resolution)
    {
        // Accepts null; validateNonnull reports it as missing and applyDefaults would fill it.
        this.resolution = resolution;
    }

    /**
     * Set the resolutions
     */
    public void setResolutions(Set<Resolution> resolutions)
    {
        // Stores the set as given without copying; the caller keeps a live reference to it.
        this.resolutions = resolutions;
    }

    /**
     * Set the reviewSummary
     */
    public void setReviewSummary(ReviewSummary reviewSummary)
    {
        this.reviewSummary = reviewSummary;
    }

    /**
     * Set the reviews
     */
    public void setReviews(List<Review> reviews)
    {
        this.reviews = reviews;
    }

    /**
     * Set the rights
     */
    public void setRights(RightsRegulated rights)
    {
        // Stores the object as given, without the newCopy call that copyFrom makes.
        this.rights = rights;
    }

    /**
     * Set the rootId
     */
    public void setRootId(UniversalAssetId rootId)
    {
        this.rootId = rootId;
    }

    /**
     * Set the seasonNumber
     */
    public void setSeasonNumber(int seasonNumber)
    {
        this.seasonNumber = seasonNumber;
    }

    /**
     * Set the seriesId
     */
    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    /**
     * Set the seriesName
     */
    public void setSeriesName(String seriesName)
    {
        this.seriesName = seriesName;
    }

    /**
     * Set the seriesRootId
     */
    public void setSeriesRootId(UniversalAssetId seriesRootId)
    {
        this.seriesRootId = seriesRootId;
    }

    /**
     * Set the serviceAccessId
     */
    public void setServiceAccessId(String serviceAccessId)
    {
        this.serviceAccessId = serviceAccessId;
    }

    /**
     * Set the showType
     */
    public void setShowType(ShowType showType)
    {
        this.showType = showType;
    }

    /**
     * Set the subProviderId
     */
    public void setSubProviderId(String subProviderId)
    {
        this.subProviderId = subProviderId;
    }

    /**
     * Set the trailer
     */
    public void setTrailer(PersistedTrailer trailer)
    {
        // Stores the trailer as given, unlike copyFrom, which builds a new PersistedTrailerImpl.
        this.trailer = trailer;
    }

    /**
     * Wraps a single instance created at construction; every builder call writes into that same
     * object, and build hands it out.
     */
    public static class Builder
    {
        private final RentedVodAssetImpl instance;

        public Builder(RentedVodAsset other)
        {
            // The source is copied immediately, so later changes to other do not reach the built
            // asset.
            instance = new RentedVodAssetImpl(other);
        }

        public Builder offers(List<VodOffer> value)
        {
            // Replaces the offers copied from the source with the given list, stored as is; a null
            // here is replaced by the default during build.
            instance.setOffers(value);
            return this;
        }

        public Builder medias(List<VodMedia> value)
        {
            // Replaces the copied medias with the given list as is; a null here stays null,
            // because applyDefaults has no default for medias.
            instance.setMedias(value);
            return this;
        }

        public RentedVodAssetImpl build()
        {
            // Defaults are applied here only, not in the setters; validateNonnull is not called,
            // so a caller who wants that check must run it on the result.
            instance.applyDefaults();
            // Returns the same instance on every call, so builder calls made after build still
            // change an asset that has already been handed out.
            return instance;
        }
    }
}
