/*
 * Holds a mutable copy of an asset record and gives it value semantics, null checks and defaults.
 * The public constructor copies another instance through copyFrom, which builds new list
 * containers and rewraps nested objects with their implementation copy constructors. equals and
 * hashCode compare all twenty-two values through the getters, while toString prints them from the
 * fields. The Builder starts from such a copy and lets the offers list be replaced. Its build runs
 * applyDefaults, which fills fourteen required fields that are still null; validateNonnull checks
 * the same fourteen and throws if any is null.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppIdImpl;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewImpl;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummaryImpl;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodMediaImpl;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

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

public class ContentProviderSpecificVodAssetDtoImpl implements ContentProviderSpecificVodAssetDto, SCRATCHCopyable {
    /**
     * Fields are package-private and mutable. seriesId, reviewSummary, trailer, vodRelationships
     * and rights may stay null even after applyDefaults, and the two ints and the boolean start at
     * zero and false.
     */
    String assetId;
    String seriesId;
    String previousEpisodeAssetId;
    String nextEpisodeAssetId;
    String providerId;
    String subProviderId;
    ProductType productType;
    String provider;
    boolean isFavoritable;
    int priceInCents;
    List<VodMedia> medias;
    List<VodOffer> offers;
    String externalPlatformAssetId;
    int rentalPeriod;
    ReviewSummary reviewSummary;
    List<Review> reviews;
    List<ExternalAppId> externalAppIds;
    VodAssetTrailerDto trailer;
    VodRelationshipsDto vodRelationships;
    PurchaseType purchaseType;
    String mdsId;
    /**
     * The only field with no getter declared in ContentProviderSpecificVodAssetDto itself; equals
     * reads it from the other object through getRights, which that interface gets from
     * RightsOwner.
     */
    RightsRegulated rights;

    /**
     * src must not be null, since copyFrom calls its getters directly and would throw
     * NullPointerException.
     */
    public ContentProviderSpecificVodAssetDtoImpl(ContentProviderSpecificVodAssetDto src) {
        this();
        copyFrom(src);
    }

    /**
     * Leaves every reference field null, both ints zero and the flag false; being package-private,
     * it is reached from outside only through the copy constructor or the Builder.
     */
    ContentProviderSpecificVodAssetDtoImpl() {
    }

    /**
     * Requires the exact same runtime class, so a subclass or another implementation of the
     * interface is never equal, even with identical values. Each reference comparison is
     * null-safe: two nulls match, while null against a value does not. Lists compare element by
     * element, in order, through List.equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast targets the interface, but the class check above already ensures o is this
        // class.
        final ContentProviderSpecificVodAssetDto that = (ContentProviderSpecificVodAssetDto) o;

        if (getAssetId() != null ? !getAssetId().equals(that.getAssetId()) : that.getAssetId() != null) return false;
        if (getSeriesId() != null ? !getSeriesId().equals(that.getSeriesId()) : that.getSeriesId() != null)
            return false;
        if (getPreviousEpisodeAssetId() != null ? !getPreviousEpisodeAssetId().equals(that.getPreviousEpisodeAssetId()) : that.getPreviousEpisodeAssetId() != null)
            return false;
        if (getNextEpisodeAssetId() != null ? !getNextEpisodeAssetId().equals(that.getNextEpisodeAssetId()) : that.getNextEpisodeAssetId() != null)
            return false;
        if (getProviderId() != null ? !getProviderId().equals(that.getProviderId()) : that.getProviderId() != null)
            return false;
        if (getSubProviderId() != null ? !getSubProviderId().equals(that.getSubProviderId()) : that.getSubProviderId() != null)
            return false;
        if (getProductType() != null ? !getProductType().equals(that.getProductType()) : that.getProductType() != null)
            return false;
        if (getProvider() != null ? !getProvider().equals(that.getProvider()) : that.getProvider() != null)
            return false;
        // The flag and the two ints compare by value, with no null handling needed.
        if (isFavoritable() != that.isFavoritable()) return false;
        if (getPriceInCents() != that.getPriceInCents()) return false;
        if (getMedias() != null ? !getMedias().equals(that.getMedias()) : that.getMedias() != null)
            return false;
        if (getOffers() != null ? !getOffers().equals(that.getOffers()) : that.getOffers() != null)
            return false;
        if (getExternalPlatformAssetId() != null ? !getExternalPlatformAssetId().equals(that.getExternalPlatformAssetId()) : that.getExternalPlatformAssetId() != null)
            return false;
        if (getRentalPeriod() != that.getRentalPeriod()) return false;
        if (getReviewSummary() != null ? !getReviewSummary().equals(that.getReviewSummary()) : that.getReviewSummary() != null)
            return false;
        if (getReviews() != null ? !getReviews().equals(that.getReviews()) : that.getReviews() != null)
            return false;
        if (getExternalAppIds() != null ? !getExternalAppIds().equals(that.getExternalAppIds()) : that.getExternalAppIds() != null)
            return false;
        if (getTrailer() != null ? !getTrailer().equals(that.getTrailer()) : that.getTrailer() != null)
            return false;
        if (getVodRelationships() != null ? !getVodRelationships().equals(that.getVodRelationships()) : that.getVodRelationships() != null)
            return false;
        if (getPurchaseType() != null ? !getPurchaseType().equals(that.getPurchaseType()) : that.getPurchaseType() != null)
            return false;
        if (getMdsId() != null ? !getMdsId().equals(that.getMdsId()) : that.getMdsId() != null)
            return false;
        // The last check is folded into the return value: true only when rights also match, null
        // matching only null.
        return !(getRights() != null ? !getRights().equals(that.getRights()) : that.getRights() != null);
    }


    /**
     * Mixes the same twenty-two values that equals compares, so equal records hash alike. Each
     * step multiplies the running total by 31 and adds the next value's hash, null counting as 0,
     * and int overflow wraps silently. Example: assetId "a" hashes to 97, then a null seriesId
     * gives 31 * 97 + 0 = 3007.
     */
    @Override
    public int hashCode() {
        int result = getAssetId() != null ? getAssetId().hashCode() : 0;
        result = 31 * result + (getSeriesId() != null ? getSeriesId().hashCode() : 0);
        result = 31 * result + (getPreviousEpisodeAssetId() != null ? getPreviousEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getNextEpisodeAssetId() != null ? getNextEpisodeAssetId().hashCode() : 0);
        result = 31 * result + (getProviderId() != null ? getProviderId().hashCode() : 0);
        result = 31 * result + (getSubProviderId() != null ? getSubProviderId().hashCode() : 0);
        result = 31 * result + (getProductType() != null ? getProductType().hashCode() : 0);
        result = 31 * result + (getProvider() != null ? getProvider().hashCode() : 0);
        // The flag adds 1 or 0, and the two ints below are added as they are.
        result = 31 * result + (isFavoritable() ? 1 : 0);
        result = 31 * result + getPriceInCents();
        result = 31 * result + (getMedias() != null ? getMedias().hashCode() : 0);
        result = 31 * result + (getOffers() != null ? getOffers().hashCode() : 0);
        result = 31 * result + (getExternalPlatformAssetId() != null ? getExternalPlatformAssetId().hashCode() : 0);
        result = 31 * result + getRentalPeriod();
        result = 31 * result + (getReviewSummary() != null ? getReviewSummary().hashCode() : 0);
        result = 31 * result + (getReviews() != null ? getReviews().hashCode() : 0);
        result = 31 * result + (getExternalAppIds() != null ? getExternalAppIds().hashCode() : 0);
        result = 31 * result + (getTrailer() != null ? getTrailer().hashCode() : 0);
        result = 31 * result + (getVodRelationships() != null ? getVodRelationships().hashCode() : 0);
        result = 31 * result + (getPurchaseType() != null ? getPurchaseType().hashCode() : 0);
        result = 31 * result + (getMdsId() != null ? getMdsId().hashCode() : 0);
        result = 31 * result + (getRights() != null ? getRights().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly instead of the getters. Nested values and lists print through
     * their own toString, and StringBuilder writes a null reference as the word null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ContentProviderSpecificVodAssetDto");
        sb.append("{assetId=").append(assetId);
        sb.append(", seriesId=").append(seriesId);
        sb.append(", previousEpisodeAssetId=").append(previousEpisodeAssetId);
        sb.append(", nextEpisodeAssetId=").append(nextEpisodeAssetId);
        sb.append(", providerId=").append(providerId);
        sb.append(", subProviderId=").append(subProviderId);
        sb.append(", productType=").append(productType);
        sb.append(", provider=").append(provider);
        sb.append(", isFavoritable=").append(isFavoritable);
        sb.append(", priceInCents=").append(priceInCents);
        sb.append(", medias=").append(medias);
        sb.append(", offers=").append(offers);
        sb.append(", externalPlatformAssetId=").append(externalPlatformAssetId);
        sb.append(", rentalPeriod=").append(rentalPeriod);
        sb.append(", reviewSummary=").append(reviewSummary);
        sb.append(", reviews=").append(reviews);
        sb.append(", externalAppIds=").append(externalAppIds);
        sb.append(", trailer=").append(trailer);
        sb.append(", vodRelationships=").append(vodRelationships);
        sb.append(", purchaseType=").append(purchaseType);
        sb.append(", mdsId=").append(mdsId);
        sb.append(", rights=").append(rights);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Collects the name of every required field that is null, then throws once, listing them all,
     * e.g. "Null nonnull fields: assetId, mdsId" when only those two are missing. Otherwise it
     * returns this unchanged. seriesId, reviewSummary, trailer, vodRelationships and rights are
     * not checked, and an empty string or empty list passes.
     */
    public ContentProviderSpecificVodAssetDto validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (getAssetId() == null) {
            nullFields.add("assetId");
        }
        if (getPreviousEpisodeAssetId() == null) {
            nullFields.add("previousEpisodeAssetId");
        }
        if (getNextEpisodeAssetId() == null) {
            nullFields.add("nextEpisodeAssetId");
        }
        if (getProviderId() == null) {
            nullFields.add("providerId");
        }
        if (getSubProviderId() == null) {
            nullFields.add("subProviderId");
        }
        if (getProductType() == null) {
            nullFields.add("productType");
        }
        if (getProvider() == null) {
            nullFields.add("provider");
        }
        if (getMedias() == null) {
            nullFields.add("medias");
        }
        if (getOffers() == null) {
            nullFields.add("offers");
        }
        if (getExternalPlatformAssetId() == null) {
            nullFields.add("externalPlatformAssetId");
        }
        if (getReviews() == null) {
            nullFields.add("reviews");
        }
        if (getExternalAppIds() == null) {
            nullFields.add("externalAppIds");
        }
        if (getPurchaseType() == null) {
            nullFields.add("purchaseType");
        }
        if (getMdsId() == null) {
            nullFields.add("mdsId");
        }

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Fills only fields that are still null, so values already set are kept, and it touches
     * exactly the fourteen fields that validateNonnull checks. Strings come from the empty-string
     * provider and lists from the empty-list provider. The two enum-typed fields come from the
     * enum provider, given the class and a map whose value entry is UNKNOWN. Returns this, so
     * Builder.build hands back the same instance.
     */
    public ContentProviderSpecificVodAssetDtoImpl applyDefaults() {
        // Rebuilt for each field; the string and list providers receive an empty map, and the enum
        // providers receive one with a single value entry.
        Map map;
        if (getAssetId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getPreviousEpisodeAssetId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setPreviousEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getNextEpisodeAssetId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setNextEpisodeAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getProviderId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setProviderId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getSubProviderId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setSubProviderId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getProductType() == null) {
            map = SCRATCHMapBuilder.builder().and("value", "UNKNOWN").build();
            setProductType(new SCRATCHDefaultProviderEnum().provide(ProductType.class, map));
        }
        if (getProvider() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setProvider(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getMedias() == null) {
            map = SCRATCHMapBuilder.builder().build();
            // A raw List is requested, so the result is assigned to the typed field without
            // generic checking; the same holds for the other list defaults below.
            setMedias(new SCRATCHDefaultProviderEmptyList().provide(List.class, map));
        }
        if (getOffers() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setOffers(new SCRATCHDefaultProviderEmptyList().provide(List.class, map));
        }
        if (getExternalPlatformAssetId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setExternalPlatformAssetId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        if (getReviews() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setReviews(new SCRATCHDefaultProviderEmptyList().provide(List.class, map));
        }
        if (getExternalAppIds() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setExternalAppIds(new SCRATCHDefaultProviderEmptyList().provide(List.class, map));
        }
        if (getPurchaseType() == null) {
            map = SCRATCHMapBuilder.builder().and("value", "UNKNOWN").build();
            setPurchaseType(new SCRATCHDefaultProviderEnum().provide(PurchaseType.class, map));
        }
        if (getMdsId() == null) {
            map = SCRATCHMapBuilder.builder().build();
            setMdsId(new SCRATCHDefaultProviderEmptyString().provide(String.class, map));
        }
        return this;
    }

    /**
     * Returns null for a null list. Otherwise it returns a new ArrayList in the same order, where
     * each non-null element becomes a VodMediaImpl built from it and each null element stays null
     * at its index, e.g. [m1, null] gives [copy of m1, null].
     */
    private List<VodMedia> deepCopyMedias(List<VodMedia> src) {
        if (src == null) {
            return null;
        }
        List<VodMedia> result = new ArrayList<VodMedia>();
        for (final VodMedia cur : src) {
            final VodMedia elem = cur == null ? null : new VodMediaImpl(cur);
            result.add(elem);
        }
        return result;
    }

    /**
     * Same pattern as deepCopyMedias, with each non-null offer rebuilt as a VodOfferImpl.
     */
    private List<VodOffer> deepCopyOffers(List<VodOffer> src) {
        if (src == null) {
            return null;
        }
        List<VodOffer> result = new ArrayList<VodOffer>();
        for (final VodOffer cur : src) {
            final VodOffer elem = cur == null ? null : new VodOfferImpl(cur);
            result.add(elem);
        }
        return result;
    }

    /**
     * Same pattern, with each non-null review rebuilt as a ReviewImpl.
     */
    private List<Review> deepCopyReviews(List<Review> src) {
        if (src == null) {
            return null;
        }
        List<Review> result = new ArrayList<Review>();
        for (final Review cur : src) {
            final Review elem = cur == null ? null : new ReviewImpl(cur);
            result.add(elem);
        }
        return result;
    }

    /**
     * Same pattern, with each non-null id rebuilt as an ExternalAppIdImpl; a null list stays null,
     * and applyDefaults later turns that into the empty-list default.
     */
    private List<ExternalAppId> deepCopyExternalAppIds(List<ExternalAppId> src) {
        if (src == null) {
            return null;
        }
        List<ExternalAppId> result = new ArrayList<ExternalAppId>();
        for (final ExternalAppId cur : src) {
            final ExternalAppId elem = cur == null ? null : new ExternalAppIdImpl(cur);
            result.add(elem);
        }
        return result;
    }

    /**
     * Overwrites all twenty-two fields from src, so nothing from this instance's earlier state
     * survives. Strings, the ProductType and PurchaseType values, and the primitives are assigned
     * as they are. Lists get new containers through the deepCopy helpers. Any null reference in
     * src stays null here rather than being defaulted.
     */
    public void copyFrom(ContentProviderSpecificVodAssetDto src) {
        assetId = src.getAssetId();
        seriesId = src.getSeriesId();
        previousEpisodeAssetId = src.getPreviousEpisodeAssetId();
        nextEpisodeAssetId = src.getNextEpisodeAssetId();
        providerId = src.getProviderId();
        subProviderId = src.getSubProviderId();
        productType = src.getProductType();
        provider = src.getProvider();
        isFavoritable = src.isFavoritable();
        priceInCents = src.getPriceInCents();
        medias = deepCopyMedias(src.getMedias());
        offers = deepCopyOffers(src.getOffers());
        externalPlatformAssetId = src.getExternalPlatformAssetId();
        rentalPeriod = src.getRentalPeriod();
        // reviewSummary, trailer and vodRelationships are each rewrapped by their Impl copy
        // constructor when present.
        reviewSummary = src.getReviewSummary() == null ? null : new ReviewSummaryImpl(src.getReviewSummary());
        reviews = deepCopyReviews(src.getReviews());
        externalAppIds = deepCopyExternalAppIds(src.getExternalAppIds());
        trailer = src.getTrailer() == null ? null : new VodAssetTrailerDtoImpl(src.getTrailer());
        vodRelationships = src.getVodRelationships() == null ? null : new VodRelationshipsDtoImpl(src.getVodRelationships());
        purchaseType = src.getPurchaseType();
        mdsId = src.getMdsId();
        // Unlike the other nested values, rights is duplicated through its own newCopy method.
        rights = src.getRights() != null ? src.getRights().newCopy() : null;
    }

    /**
     * The builder works on a copy made from prototype, and its calls only touch that copy, never
     * prototype itself.
     */
    public static Builder builder(ContentProviderSpecificVodAssetDto prototype) {
        return new Builder(prototype);
    }

    public String getAssetId() {
        return assetId;
    }

    /**
     * Getters return the stored references, including the live lists, so mutating a returned list,
     * where that list allows it, changes this record too.
     */
    public List<ExternalAppId> getExternalAppIds() {
        return externalAppIds;
    }

    public String getExternalPlatformAssetId() {
        return externalPlatformAssetId;
    }

    public String getMdsId() {
        return mdsId;
    }

    public List<VodMedia> getMedias() {
        return medias;
    }

    public String getNextEpisodeAssetId() {
        return nextEpisodeAssetId;
    }

    public List<VodOffer> getOffers() {
        return offers;
    }

    public String getPreviousEpisodeAssetId() {
        return previousEpisodeAssetId;
    }

    public int getPriceInCents() {
        return priceInCents;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderId() {
        return providerId;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public int getRentalPeriod() {
        return rentalPeriod;
    }

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    /**
     * Returns the narrower RightsRegulated type, the value that copyFrom duplicates with newCopy.
     */
    public RightsRegulated getRights() {
        return rights;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSubProviderId() {
        return subProviderId;
    }

    public VodAssetTrailerDto getTrailer() {
        return trailer;
    }

    public VodRelationshipsDto getVodRelationships() {
        return vodRelationships;
    }

    public boolean isFavoritable() {
        return isFavoritable;
    }

    /**
     * Setters store the given value without copying or checks, so null may be set, and a list
     * passed in stays shared with the caller.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setExternalAppIds(List<ExternalAppId> externalAppIds) {
        this.externalAppIds = externalAppIds;
    }

    public void setExternalPlatformAssetId(String externalPlatformAssetId) {
        this.externalPlatformAssetId = externalPlatformAssetId;
    }

    /**
     * Named setIsFavoritable, while the matching getter is isFavoritable.
     */
    public void setIsFavoritable(boolean isFavoritable) {
        this.isFavoritable = isFavoritable;
    }

    public void setMdsId(String mdsId) {
        this.mdsId = mdsId;
    }

    public void setMedias(List<VodMedia> medias) {
        this.medias = medias;
    }

    public void setNextEpisodeAssetId(String nextEpisodeAssetId) {
        this.nextEpisodeAssetId = nextEpisodeAssetId;
    }

    public void setOffers(List<VodOffer> offers) {
        this.offers = offers;
    }

    public void setPreviousEpisodeAssetId(String previousEpisodeAssetId) {
        this.previousEpisodeAssetId = previousEpisodeAssetId;
    }

    /**
     * Any int is accepted, negatives included, and hashCode adds it unchanged.
     */
    public void setPriceInCents(int priceInCents) {
        this.priceInCents = priceInCents;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPurchaseType(PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setRentalPeriod(int rentalPeriod) {
        this.rentalPeriod = rentalPeriod;
    }

    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    /**
     * Stores rights by reference; only copyFrom makes a separate copy.
     */
    public void setRights(RightsRegulated rights) {
        this.rights = rights;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setTrailer(VodAssetTrailerDto trailer) {
        this.trailer = trailer;
    }

    public void setVodRelationships(VodRelationshipsDto vodRelationships) {
        this.vodRelationships = vodRelationships;
    }

    /**
     * Wraps one instance copied from the prototype. Every call mutates that same instance, and
     * build returns it rather than a fresh object, so a later offers call also changes an already
     * built record, and repeated build calls return the same object.
     */
    public static class Builder {
        private final ContentProviderSpecificVodAssetDtoImpl instance;

        public Builder(ContentProviderSpecificVodAssetDto prototype) {
            instance = new ContentProviderSpecificVodAssetDtoImpl(prototype);
        }

        /**
         * Replaces the copied offers with the given list by reference, with no element copies; if
         * null is passed, build substitutes the empty-list default through applyDefaults.
         */
        public Builder offers(List<VodOffer> offers) {
            instance.setOffers(offers);
            return this;
        }

        /**
         * Applies defaults to the fourteen required fields but does not call validateNonnull, so
         * seriesId and the nested values may still be null in the result.
         */
        public ContentProviderSpecificVodAssetDtoImpl build() {
            return instance.applyDefaults();
        }
    }
}
