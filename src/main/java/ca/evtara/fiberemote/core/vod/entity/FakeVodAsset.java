/*
 * Presents a copied VOD asset with extra review, rating and resolution data, and fixed download
 * values, for code that expects a full VodAsset. The constructor copies the source asset, resolves
 * a display rating through the parental control service, then caches the resolution set and its
 * highest member. Review scores and critics are derived lazily from the review summary and
 * reviews, and the first score getter to produce a value decides which of the two sources the
 * other getters use. Title, series name, description and artwork pass through a lock configuration
 * that comes from the global service factory on every call. describe writes the asset's fields
 * into a JSON stub template.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetProgressInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetProgressInfoImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.VodAssetUniqueId;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.vod.entity.impl.CinocheCriticImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.CinocheScoreImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.RottenTomatoesCriticImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.RottenTomatoesScoreImpl;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FakeVodAsset extends PersistedVodAssetImpl implements VodAsset
{
    /**
     * Review caches filled either by the setters below or lazily by the getters; they take part in
     * equals, hashCode and toString.
     */
    private List<RottenTomatoesCritic> rottenTomatoesCritics;
    private RottenTomatoesScore rottenTomatoesScore;
    private CinocheScore cinocheScore;
    private List<CinocheCritic> cinocheCritics;
    private String displayRating;
    /**
     * Resolution cache kept by updateInternalResolutions; highestResolution is always recomputed
     * together with resolutions.
     */
    private Set<Resolution> resolutions;
    private Resolution highestResolution;

    /**
     * copyFrom must run first so that the rating identifier, offers and medias read by the next
     * two steps come from the source asset.
     */
    public FakeVodAsset(VodAsset vodAsset, ParentalControlService parentalControlService)
    {
        this.copyFrom(vodAsset);
        setDisplayRating(parentalControlService);
        // If the source asset reports null resolutions, the cache is computed from the copied
        // offers and medias instead.
        updateInternalResolutions(vodAsset.getResolutions());
    }

    /**
     * Leaves the resolution cache unset, so getResolutions returns an empty set and getResolution
     * falls back to the superclass value until a setter fills it; the placeholder id makes isValid
     * true.
     */
    public FakeVodAsset() {
        setAssetId("assetId");
    }

    @Override
    public RottenTomatoesScore getRottenTomatoesScore()
    {
        // Computes only while neither score is set; for example, once getCinocheScore has produced
        // a non-null score, this returns null, because the review summary is read by only one
        // source.
        if (rottenTomatoesScore == null && cinocheScore == null)
        {
            this.rottenTomatoesScore = RottenTomatoesScoreImpl.getReviewSummary(this.getReviewSummary());
        }
        return rottenTomatoesScore;
    }

    @Override
    public List<RottenTomatoesCritic> getRottenTomatoesCritics()
    {
        // Critics are derived only after a non-null Rotten Tomatoes score exists and no critics of
        // either source are cached, so calling this before getRottenTomatoesScore returns null.
        if (rottenTomatoesScore != null && rottenTomatoesCritics == null && cinocheCritics == null)
        {
            rottenTomatoesCritics = RottenTomatoesCriticImpl.getReviews(this.getReviews());
        }

        return rottenTomatoesCritics;
    }

    @Override
    public CinocheScore getCinocheScore()
    {
        // Mirrors getRottenTomatoesScore: a non-null Rotten Tomatoes score blocks this derivation.
        if (cinocheScore == null && rottenTomatoesScore == null)
        {
            this.cinocheScore = CinocheScoreImpl.getReviewSummary(this.getReviewSummary());
        }
        return cinocheScore;
    }

    @Override
    public List<CinocheCritic> getCinocheCritics()
    {
        // Needs a non-null Cinoche score first, and is skipped once Rotten Tomatoes critics are
        // cached.
        if (cinocheScore != null && cinocheCritics == null && rottenTomatoesCritics == null)
        {
            cinocheCritics = CinocheCriticImpl.getReviews(this.getReviews());
        }

        return cinocheCritics;
    }

    @Override
    public Set<Resolution> getResolutions()
    {
        // Never returns null, even when the cache has not been filled.
        return resolutions == null ? Collections.<Resolution>emptySet() : resolutions;
    }

    private void setDisplayRating(ParentalControlService parentalControlService)
    {
        // Looks up the identifier in the service's parental control bundle; the result is stored
        // once, so later rating changes do not update it unless setDisplayRating(String) is
        // called.
        displayRating = SCRATCHStringUtils.defaultString(ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), getRatingIdentifier()));
    }

    @Override
    public String getRatingIdentifier()
    {
        // Never null: a missing identifier becomes an empty string, so the lookup in
        // setDisplayRating always receives a non-null value.
        return SCRATCHStringUtils.defaultString(super.getRatingIdentifier(), "");
    }

    @Override
    public String getDisplayRating()
    {
        return SCRATCHStringUtils.defaultString(displayRating, "");
    }

    @Override
    public String getServiceAccessId()
    {
        // The asset id doubles as the service access id.
        return getAssetId();
    }

    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        return PlaybackSessionType.VOD;
    }

    @Override
    public String getEpisodeTitle()
    {
        // The no-argument form uses the lock configuration for this asset alone; the settings form
        // folds the given settings in.
        return getEpisodeTitle(getLockConfiguration(null));
    }

    @Override
    public String getEpisodeTitle(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
    {
        return getEpisodeTitle(getLockConfiguration(parentalControlSettingsConfiguration));
    }

    /**
     * Censors only when the lock configuration flags the title; the description and artwork
     * helpers below follow the same pattern with their own flags.
     */
    private String getEpisodeTitle(ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        return (parentalControlLockConfiguration.isTitleCensored()) ? ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(super.getEpisodeTitle()) : super.getEpisodeTitle();
    }

    @Override
    public String getSeriesName()
    {
        return getSeriesName(getLockConfiguration(null));
    }

    @Override
    public String getSeriesName(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
    {
        return getSeriesName(getLockConfiguration(parentalControlSettingsConfiguration));
    }

    private String getSeriesName(ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        return (parentalControlLockConfiguration.isTitleCensored()) ? ParentalControlFieldCensorshipStrategy.censorTitle(super.getSeriesName()) : super.getSeriesName();
    }

    @Override
    public String getDescription()
    {
        return getDescription(getLockConfiguration(null));
    }

    @Override
    public String getDescription(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
    {
        return getDescription(getLockConfiguration(parentalControlSettingsConfiguration));
    }

    private String getDescription(ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        return parentalControlLockConfiguration.isDescriptionCensored() ? ParentalControlFieldCensorshipStrategy.censorDescription(super.getDescription()) : super.getDescription();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return getArtworks(getLockConfiguration(null));
    }

    @Override
    public List<Artwork> getArtworks(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
    {
        return getArtworks(getLockConfiguration(parentalControlSettingsConfiguration));
    }

    private List<Artwork> getArtworks(ParentalControlLockConfiguration parentalControlLockConfiguration)
    {
        return parentalControlLockConfiguration.isArtworkCensored() ? ParentalControlFieldCensorshipStrategy.censorArtworks(super.getArtworks()) : super.getArtworks();
    }

    /**
     * Fetches the parental control service from EnvironmentFactory.currentServiceFactory on each
     * call, so that factory must be set before any censorable getter runs; a null settings
     * argument selects the single-argument lookup.
     */
    protected ParentalControlLockConfiguration getLockConfiguration(ParentalControlSettingsConfiguration parentalControlSettingsConfiguration)
    {
        return (parentalControlSettingsConfiguration == null) ?
                EnvironmentFactory.currentServiceFactory.provideParentalControlService().getLockConfiguration(this) :
                EnvironmentFactory.currentServiceFactory.provideParentalControlService().getLockConfiguration(parentalControlSettingsConfiguration, this);
    }

    @Override
    public DownloadAssetUniqueId downloadAssetUniqueId()
    {
        // The unique id pairs the asset id with a fixed account string, so two instances with the
        // same asset id give equal ids.
        return new VodAssetUniqueId(getAssetId(), "fakeTvAccountId");
    }

    @Override
    public SCRATCHDuration duration()
    {
        // Download values are fixed: zero duration, a NONE status that never changes and a fresh
        // progress object per call.
        return SCRATCHDuration.ofZero();
    }

    @Override
    public SCRATCHObservable<DownloadAsset.DownloadStatus> status()
    {
        return SCRATCHObservables.just(DownloadAsset.DownloadStatus.NONE);
    }

    @Override
    public DownloadAssetProgressInfo progressInfo()
    {
        return new DownloadAssetProgressInfoImpl();
    }

    @Override
    public Resolution getResolution()
    {
        // Prefers the highest cached resolution; for example, with a cache of {SD, HD}, ordered so
        // that HD sorts above SD, this returns HD.
        return highestResolution == null ? super.getResolution() : highestResolution;
    }

    @Override
    public boolean isValid()
    {
        // Valid only when the asset id is non-empty.
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    public void setResolutions(Set<Resolution> resolutions)
    {
        updateInternalResolutions(resolutions);
    }

    @Override
    @Deprecated
    public void setResolution(Resolution resolution)
    {
        // A single resolution cannot be set here because the cache holds a set and derives the
        // highest member from it.
        throw new RuntimeException("Use " + FakeVodAsset.class.getSimpleName() + "#setResolutions instead");
    }

    @Override
    public void setOffers(List<VodOffer> offers)
    {
        super.setOffers(offers);

        // Reset the cache.
        updateInternalResolutions(null);
    }

    @Override
    public void setMedias(List<VodMedia> medias)
    {
        super.setMedias(medias);
        // Medias feed the computed resolutions, so the cache is rebuilt from offers and medias,
        // which also drops any set given earlier to setResolutions.
        updateInternalResolutions(null);
    }

    @Override
    public void setProductType(ProductType productType)
    {
        super.setProductType(productType);
        // Product type is an input to the computed resolutions as well, so the cache is rebuilt
        // here too.
        updateInternalResolutions(null);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a
        // FakeVodAsset.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        FakeVodAsset fakeVodAsset = (FakeVodAsset) o;

        // Compares the cached review and resolution fields as well; because the lazy getters fill
        // these fields, calling a getter can change the result of equals and hashCode.
        if (rottenTomatoesScore != null ? !rottenTomatoesScore.equals(fakeVodAsset.rottenTomatoesScore) : fakeVodAsset
                        .rottenTomatoesScore != null)
        {
            return false;
        }
        if (rottenTomatoesCritics != null ? !rottenTomatoesCritics.equals(fakeVodAsset.rottenTomatoesCritics) : fakeVodAsset
                .rottenTomatoesCritics != null)
        {
            return false;
        }
        if (cinocheScore != null ? !cinocheScore.equals(fakeVodAsset.cinocheScore) : fakeVodAsset.cinocheScore != null)
        {
            return false;
        }
        if (cinocheCritics != null ? !cinocheCritics.equals(fakeVodAsset.cinocheCritics) : fakeVodAsset.cinocheCritics != null)
        {
            return false;
        }
        if (displayRating != null ? !displayRating.equals(fakeVodAsset.displayRating) : fakeVodAsset.displayRating != null)
        {
            return false;
        }
        if (highestResolution != null ? !highestResolution.equals(fakeVodAsset.highestResolution) : fakeVodAsset.highestResolution != null)
        {
            return false;
        }
        return !(resolutions != null ? !resolutions.equals(fakeVodAsset.resolutions) : fakeVodAsset.resolutions != null);
    }

    @Override
    public int hashCode()
    {
        // Starts from the superclass hash and folds in the same fields that equals compares, using
        // the 31 multiplier; a null field contributes 0.
        int result = super.hashCode();
        result = 31 * result + (rottenTomatoesScore != null ? rottenTomatoesScore.hashCode() : 0);
        result = 31 * result + (rottenTomatoesCritics != null ? rottenTomatoesCritics.hashCode() : 0);
        result = 31 * result + (cinocheScore != null ? cinocheScore.hashCode() : 0);
        result = 31 * result + (cinocheCritics != null ? cinocheCritics.hashCode() : 0);
        result = 31 * result + (displayRating != null ? displayRating.hashCode() : 0);
        result = 31 * result + (resolutions != null ? resolutions.hashCode() : 0);
        result = 31 * result + (highestResolution != null ? highestResolution.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Prints the highestResolution field under the label "resolution".
        return "FakeVodAsset{"
                + "rottenTomatoesScore=" + rottenTomatoesScore
                + ", rottenTomatoesCritics=" + rottenTomatoesCritics
                + ", cinocheScore=" + cinocheScore
                + ", cinocheCritics=" + cinocheCritics
                + ", displayRating='" + displayRating + '\''
                + ", resolutions=" + resolutions
                + ", resolution=" + highestResolution
                + "} " + super.toString();
    }

    @Override
    public void describe(SCRATCHMutableJsonNode stubTemplate)
    {
        stubTemplate.set("playableType", this.getPlayableType().toString());
        stubTemplate.set("assetId", this.getAssetId());
        // Id fields are written as "supplier supplierId" and only when present; the other keys are
        // always set.
        if (this.getProgramId() != null)
        {
            stubTemplate.set("programId", this.getProgramId().getSupplier() + " " + this.getProgramId().getSupplierId());
        }
        if (this.getRootId() != null)
        {
            stubTemplate.set("rootId", this.getRootId().getSupplier() + " " + this.getRootId().getSupplierId());
        }
        if (this.getSeriesRootId() != null)
        {
            stubTemplate.set("seriesRootId", this.getSeriesRootId().getSupplier() + " " + this.getSeriesRootId().getSupplierId());
        }
        stubTemplate.set("language", this.getLanguage());
        stubTemplate.set("productType", this.getProductType().getKey());
        // Purchase type, price and rental period are written only for TVOD assets.
        if (this.getProductType() == ProductType.TVOD)
        {
            stubTemplate.set("purchaseType", this.getPurchaseType().getKey());
            stubTemplate.set("priceInCents", this.getPriceInCents());
            stubTemplate.set("rentalPeriodInMinutes", this.getRentalPeriodInMinutes());
        }
        stubTemplate.set("seasonNumber", this.getSeasonNumber());
        stubTemplate.set("episodeNumber", this.getEpisodeNumber());
        stubTemplate.set("ratingIdentifier", this.getRatingIdentifier());
        stubTemplate.set("durationInSeconds", this.getDurationInSeconds());
        stubTemplate.set("productionYear", this.getProductionYear());
        stubTemplate.set("seriesId", this.getSeriesId());
        stubTemplate.set("bookmarkPositionInSeconds", this.getBookmarkPositionInSeconds());
        stubTemplate.set("rights", this.getRights().toString());
        // Uses getResolution, so the cached highest resolution wins over the superclass value when
        // one is set.
        stubTemplate.set("resolution", this.getResolution().toString());
        stubTemplate.set("resolutions", this.getResolutions().toString());
    }

    //-- Caches the resolutions, computing them from the offers and medias when none are given.
    private void updateInternalResolutions(final Set<Resolution> inputedResolutions)
    {
        final Set<Resolution> computedResolutions;
        // A null input means the resolutions must be derived from the product type, offers and
        // medias, with null lists treated as empty.
        if (null == inputedResolutions)
        {
            computedResolutions = VodAssetImpl.getResolutions(getProductType(), SCRATCHCollectionUtils.nullSafe(getOffers()), SCRATCHCollectionUtils.nullSafe(getMedias()));
        }
        else
        {
            computedResolutions = inputedResolutions;
        }
        this.resolutions = computedResolutions;
        // An empty set yields UNKNOWN; otherwise the maximum by Resolution's natural ordering is
        // chosen.
        this.highestResolution = this.resolutions.isEmpty() ? Resolution.UNKNOWN : Collections.max(this.resolutions);
    }

    /**
     * Setting a score or critics directly skips the lazy derivation and decides which source the
     * other getters treat as taken.
     */
    public void setRottenTomatoesCritics(List<RottenTomatoesCritic> rottenTomatoesCritics)
    {
        this.rottenTomatoesCritics = rottenTomatoesCritics;
    }

    public void setRottenTomatoesScore(RottenTomatoesScore rottenTomatoesScore)
    {
        this.rottenTomatoesScore = rottenTomatoesScore;
    }

    public void setCinocheScore(CinocheScore cinocheScore)
    {
        this.cinocheScore = cinocheScore;
    }

    public void setCinocheCritics(List<CinocheCritic> cinocheCritics)
    {
        this.cinocheCritics = cinocheCritics;
    }

    public void setDisplayRating(String displayRating)
    {
        this.displayRating = displayRating;
    }

    /**
     * The download state setters below keep nothing, so status(), downloadStartTime() and
     * queuedDate() are unaffected by them.
     */
    @Override
    public void setStatus(DownloadAsset.DownloadStatus status)
    {
    }

    @Override
    public void addDownloadError(SCRATCHOperationError downloadError)
    {
    }

    @Override
    public void setDownloadErrors(List<SCRATCHOperationError> downloadErrors)
    {
    }

    /**
     * Returns null rather than an empty list, so callers must check before iterating.
     */
    @Override
    public List<SCRATCHOperationError> downloadErrors()
    {
        return null;
    }

    @Override
    public String getProgrammingId()
    {
        return null;
    }

    @Override
    public KompatInstant downloadStartTime()
    {
        return null;
    }

    @Override
    public void setDownloadStartTime(KompatInstant downloadStartTime)
    {
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public PersistedVodAsset getPersistedVodAsset()
    {
        // The asset already is a PersistedVodAssetImpl, so it returns itself.
        return this;
    }

    @Override
    public void setQueuedDate(KompatInstant queuedDate)
    {
    }

    @Override
    public String initiatedDownloadTvAccountId()
    {
        return null;
    }

    @Override
    public void setInitiatedDownloadTvAccountId(String tvAccountId)
    {
    }

    @Override
    public KompatInstant queuedDate()
    {
        return null;
    }
}
