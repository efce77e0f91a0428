/*
 * Wraps a PersistedVodAsset as a downloadable VOD asset, with most getters reading straight from
 * it. The constructor derives the playable type, resolution set, highest resolution, adult flag
 * and series root id once and keeps them. Episode title, series name, description and artworks go
 * through the parental control lock configuration and are censored when its flags say so. Review
 * scores and critics are filled lazily and exclusively, either Rotten Tomatoes or Cinoche, and
 * critics only after their own score. describe exports a JSON summary, and equals and hashCode use
 * the constructor-derived fields plus the persisted asset.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.CinocheCriticImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.CinocheScoreImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.RottenTomatoesCriticImpl;
import ca.evtara.fiberemote.core.vod.entity.impl.RottenTomatoesScoreImpl;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds on DownloadAssetImpl, whose inherited status and initiatedDownloadTvAccountId fields
 * drive getPlaybackSessionType and downloadAssetUniqueId.
 */
public class VodAssetImpl extends DownloadAssetImpl implements VodAsset
{
    /**
     * Backs nearly every getter and must be non-null, since the constructor, equals and hashCode
     * dereference it directly.
     */
    private final PersistedVodAsset persistedVodAsset;
    private final String displayRating;
    private final PlayableType playableType;
    private final Set<Resolution> resolutions;
    private final Resolution highestResolution;
    private final boolean isAdult;
    private final UniversalAssetId seriesRootId;
    /**
     * These four fields are filled by their getters from persistedVodAsset and take part in
     * toString only; equals and hashCode compare persistedVodAsset instead.
     */
    private RottenTomatoesScore rottenTomatoesScore;
    private List<RottenTomatoesCritic> rottenTomatoesCritics;
    private CinocheScore cinocheScore;
    private List<CinocheCritic> cinocheCritics;

    /**
     * Passes a null display rating and a null TV account id, so getDisplayRating returns an empty
     * string and downloadAssetUniqueId uses the NO_TV_ACCOUNT_ID fallback.
     */
    public VodAssetImpl(PersistedVodAsset persistedVodAsset)
    {
        this(persistedVodAsset, null);
    }

    public VodAssetImpl(PersistedVodAsset persistedVodAsset, String displayRating)
    {
        this(persistedVodAsset, displayRating, null);
    }

    public VodAssetImpl(PersistedVodAsset persistedVodAsset, String displayRating, String initiatedDownloadTvAccountId)
    {
        this.persistedVodAsset = persistedVodAsset;
        this.displayRating = displayRating;
        // Inherited field. Null is allowed here and is replaced only when downloadAssetUniqueId
        // builds the id.
        this.initiatedDownloadTvAccountId = initiatedDownloadTvAccountId;
        PlayableType playableTypeFromPersistedTask = persistedVodAsset.getPlayableType();
        // A stored UNKNOWN playable type is replaced by one derived from the product type. Any
        // other stored value is kept as is.
        this.playableType = playableTypeFromPersistedTask == PlayableType.UNKNOWN ? PlayableType.from(persistedVodAsset.getProductType()) : playableTypeFromPersistedTask;
        // Offers and media both pass through nullSafe before getResolutions iterates them, and
        // only the list matching the product type is read.
        this.resolutions = getResolutions(persistedVodAsset.getProductType(), SCRATCHCollectionUtils.nullSafe(persistedVodAsset.getOffers()), SCRATCHCollectionUtils.nullSafe(persistedVodAsset.getMedias()));
        // Collections.max throws on an empty collection, so an empty set maps to
        // Resolution.UNKNOWN. Otherwise the greatest value by Resolution's natural ordering
        // becomes what getResolution returns.
        this.highestResolution = !resolutions.isEmpty() ? Collections.max(resolutions) : Resolution.UNKNOWN;
        this.isAdult = persistedVodAsset.isAdult();
        // Stored once so that equals, hashCode and describe can use it without recomputing it.
        this.seriesRootId = generateSeriesRootId(persistedVodAsset);
    }

    /**
     * Collects distinct resolutions by product type. TVOD takes every offer's resolution, SVOD
     * takes only NSCREEN media, and UNKNOWN yields an empty set. The HashSet drops duplicates, so
     * three offers at two resolutions give a two-element set. A null product type throws
     * NullPointerException at the switch, and any other enum value throws
     * UnexpectedEnumValueException. The returned set is an unmodifiable view.
     */
    static Set<Resolution> getResolutions(ProductType productType, List<VodOffer> persistedVodOffers, List<VodMedia> persistedVodMedias)
    {
        Set<Resolution> resolutions = new HashSet<Resolution>();
        switch (productType)
        {
        case TVOD:
            for (VodOffer offer : persistedVodOffers)
            {
                resolutions.add(offer.getResolution());
            }
            break;
        case SVOD:
            for (VodMedia media : persistedVodMedias)
            {
                // Media for any other platform are ignored. An SVOD asset whose media are all on
                // other platforms ends with an empty set, so its highest resolution is UNKNOWN.
                if (media.getPlatform() == VodMedia.Platform.NSCREEN)
                {
                    resolutions.add(media.getResolution());
                }
            }
            break;
        case UNKNOWN:
            break;
        default:
            throw new UnexpectedEnumValueException(productType);
        }
        return Collections.unmodifiableSet(resolutions);
    }

    /**
     * Prefers the persisted series root id. Otherwise it builds one with supplier "TCS" and the
     * persisted series id as supplier id.
     */
    private static UniversalAssetId generateSeriesRootId(PersistedVodAsset persistedVodAsset) {
        if (persistedVodAsset.getSeriesRootId() != null)
        {
            return persistedVodAsset.getSeriesRootId();
        }
        else
        {
            return UniversalAssetIdImpl.builder().supplier("TCS")
                    .supplierId(persistedVodAsset.getSeriesId()).build();
        }

    }

    /**
     * Parses the review summary only while neither score is cached, so once a Cinoche score is
     * cached this returns null without parsing. A null parse result leaves the cache empty, and
     * the next call parses again.
     */
    @Override
    public RottenTomatoesScore getRottenTomatoesScore()
    {
        if (rottenTomatoesScore == null && cinocheScore == null)
        {
            rottenTomatoesScore = RottenTomatoesScoreImpl.getReviewSummary(getReviewSummary());
        }
        return rottenTomatoesScore;
    }

    /**
     * Returns null until getRottenTomatoesScore has cached a score, and also once Cinoche critics
     * are cached. Callers must fetch the score before the critics.
     */
    @Override
    public List<RottenTomatoesCritic> getRottenTomatoesCritics()
    {
        if (rottenTomatoesCritics == null && rottenTomatoesScore != null && cinocheCritics == null)
        {
            rottenTomatoesCritics = RottenTomatoesCriticImpl.getReviews(getReviews());
        }
        return rottenTomatoesCritics;
    }

    /**
     * Mirrors getRottenTomatoesScore: whichever score getter first gets a non-null result blocks
     * the other one for the life of this object.
     */
    @Override
    public CinocheScore getCinocheScore()
    {
        if (cinocheScore == null && rottenTomatoesScore == null)
        {
            cinocheScore = CinocheScoreImpl.getReviewSummary(getReviewSummary());
        }
        return cinocheScore;
    }

    /**
     * Returns null until getCinocheScore has cached a score, and also once Rotten Tomatoes critics
     * are cached, so the score must be fetched first.
     */
    @Override
    public List<CinocheCritic> getCinocheCritics()
    {
        if (cinocheCritics == null && cinocheScore != null && rottenTomatoesCritics == null)
        {
            cinocheCritics = CinocheCriticImpl.getReviews(getReviews());
        }
        return cinocheCritics;
    }

    /**
     * Validity rests only on the asset id being non-empty; no other field is checked.
     */
    @Override
    public boolean isValid()
    {
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    /**
     * Never returns null: a missing identifier becomes an empty string.
     */
    @Override
    public String getRatingIdentifier()
    {
        return SCRATCHStringUtils.defaultString(persistedVodAsset.getRatingIdentifier(), "");
    }

    @Override
    public Integer getDurationInSeconds()
    {
        return persistedVodAsset.getDurationInSeconds();
    }

    @Override
    public boolean isHd()
    {
        return persistedVodAsset.isHd();
    }

    @Override
    public List<VodMedia> getMedias()
    {
        return persistedVodAsset.getMedias();
    }

    @Override
    public List<VodOffer> getOffers()
    {
        return persistedVodAsset.getOffers();
    }

    @Override
    public ReviewSummary getReviewSummary()
    {
        return persistedVodAsset.getReviewSummary();
    }

    @Override
    public List<Review> getReviews()
    {
        return persistedVodAsset.getReviews();
    }

    @Override
    public String getProductionYear()
    {
        return persistedVodAsset.getProductionYear();
    }

    @Override
    public Integer getRentalPeriodInMinutes()
    {
        return persistedVodAsset.getRentalPeriodInMinutes();
    }

    @Override
    public String getSeriesId()
    {
        return persistedVodAsset.getSeriesId();
    }

    @Override
    public List<PersistedPerson> getCastOrCrew()
    {
        return persistedVodAsset.getCastOrCrew();
    }

    @Override
    public String getFormattedEpisode()
    {
        return persistedVodAsset.getFormattedEpisode();
    }

    @Override
    public String getFormattedEpisodeShort()
    {
        return persistedVodAsset.getFormattedEpisodeShort();
    }

    @Override
    public Integer getBookmarkPositionInSeconds()
    {
        return persistedVodAsset.getBookmarkPositionInSeconds();
    }

    @Override
    public KompatInstant getLastUpdatedAt()
    {
        return persistedVodAsset.getLastUpdatedAt();
    }

    @Override
    public String getLanguage()
    {
        return persistedVodAsset.getLanguage();
    }

    @Override
    public UniversalAssetId getRootId() {
        return persistedVodAsset.getRootId();
    }

    /**
     * The display rating comes only from the constructor, and null becomes an empty string.
     */
    @Override
    public String getDisplayRating()
    {
        return SCRATCHStringUtils.defaultString(displayRating, "");
    }

    /**
     * The asset id doubles as the service access id.
     */
    @Override
    public String getServiceAccessId()
    {
        return getAssetId();
    }

    /**
     * Reads the inherited download status. Only a DOWNLOADED last result selects downloaded
     * playback, and every other result plays as VOD.
     */
    @Override
    public PlaybackSessionType getPlaybackSessionType()
    {
        if (status.getLastResult() == DownloadAsset.DownloadStatus.DOWNLOADED)
        {
            return PlaybackSessionType.DOWNLOADED;
        }
        else
        {
            return PlaybackSessionType.VOD;
        }
    }

    @Override
    public String getAssetId()
    {
        return persistedVodAsset.getAssetId();
    }

    @Override
    public String getAssetName()
    {
        return persistedVodAsset.getAssetName();
    }

    @Override
    public String getMdsId()
    {
        return persistedVodAsset.getMdsId();
    }

    /**
     * Uses the lock configuration the parental control service gives for this asset alone, while
     * the overload below passes explicit settings.
     */
    @Override
    public String getEpisodeTitle()
    {
        return getEpisodeTitle(getLockConfiguration(null));
    }

    @Override
    public String getEpisodeTitle(ParentalControlSettingsConfiguration pcSettingsConfiguration)
    {
        return getEpisodeTitle(getLockConfiguration(pcSettingsConfiguration));
    }

    /**
     * The title-censored flag governs both this and getSeriesName, but only the episode title goes
     * through censorEpisodeTitle.
     */
    private String getEpisodeTitle(ParentalControlLockConfiguration lockConfiguration)
    {
        return lockConfiguration.isTitleCensored() ? ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(persistedVodAsset.getEpisodeTitle()) : persistedVodAsset.getEpisodeTitle();
    }

    @Override
    public String getSeriesName()
    {
        return getSeriesName(getLockConfiguration(null));
    }

    @Override
    public String getSeriesName(ParentalControlSettingsConfiguration pcSettingsConfiguration)
    {
        return getSeriesName(getLockConfiguration(pcSettingsConfiguration));
    }

    private String getSeriesName(ParentalControlLockConfiguration lockConfiguration)
    {
        // Censored with censorTitle under the same flag as the episode title.
        return lockConfiguration.isTitleCensored() ? ParentalControlFieldCensorshipStrategy.censorTitle(persistedVodAsset.getSeriesName()) : persistedVodAsset.getSeriesName();
    }

    @Override
    public String getPreviousEpisodeAssetId()
    {
        return persistedVodAsset.getPreviousEpisodeAssetId();
    }

    @Override
    public String getNextEpisodeAssetId()
    {
        return persistedVodAsset.getNextEpisodeAssetId();
    }

    @Override
    public int getSeasonNumber()
    {
        return persistedVodAsset.getSeasonNumber();
    }

    @Override
    public int getEpisodeNumber()
    {
        return persistedVodAsset.getEpisodeNumber();
    }

    @Override
    public int getPriceInCents()
    {
        return persistedVodAsset.getPriceInCents();
    }

    @Override
    public List<String> getGenres()
    {
        return persistedVodAsset.getGenres();
    }

    @Override
    public String getDescription()
    {
        return getDescription(getLockConfiguration(null));
    }

    @Override
    public String getDescription(ParentalControlSettingsConfiguration pcSettingsConfiguration)
    {
        return getDescription(getLockConfiguration(pcSettingsConfiguration));
    }

    /**
     * Governed by the separate description-censored flag, so a title can be censored while the
     * description is not, and the reverse.
     */
    private String getDescription(ParentalControlLockConfiguration lockConfiguration)
    {
        return lockConfiguration.isDescriptionCensored() ? ParentalControlFieldCensorshipStrategy.censorDescription(persistedVodAsset.getDescription()) : persistedVodAsset.getDescription();
    }

    @Override
    public List<Artwork> getArtworks()
    {
        return getArtworks(getLockConfiguration(null));
    }

    @Override
    public List<Artwork> getArtworks(ParentalControlSettingsConfiguration pcSettingsConfiguration)
    {
        return getArtworks(getLockConfiguration(pcSettingsConfiguration));
    }

    /**
     * Governed by the artwork-censored flag. When it is set, the whole persisted list goes through
     * censorArtworks.
     */
    private List<Artwork> getArtworks(ParentalControlLockConfiguration lockConfiguration)
    {
        return lockConfiguration.isArtworkCensored() ? ParentalControlFieldCensorshipStrategy.censorArtworks(
                persistedVodAsset.getArtworks()) : persistedVodAsset.getArtworks();
    }

    @Override
    public List<ExternalAppId> getExternalAppIds()
    {
        return persistedVodAsset.getExternalAppIds();
    }

    @Override
    public boolean isNew() {
        return persistedVodAsset.isNew();
    }

    @Override
    public PersistedVodAsset getPersistedVodAsset() {
        return persistedVodAsset;
    }

    @Override
    public PlayableType getPlayableType()
    {
        return playableType;
    }

    @Override
    public ShowType getShowType() {
        return persistedVodAsset.getShowType();
    }

    /**
     * Looks up the parental control service through EnvironmentFactory.currentServiceFactory on
     * every call, so no lock configuration is cached here. A null configuration selects the
     * service's single-argument lookup for this asset. The method is protected, so subclasses can
     * change how locks are resolved.
     */
    protected ParentalControlLockConfiguration getLockConfiguration(ParentalControlSettingsConfiguration configuration) {
        if (configuration == null) {
            return EnvironmentFactory.currentServiceFactory.provideParentalControlService().getLockConfiguration(this);
        } else {
            return EnvironmentFactory.currentServiceFactory.provideParentalControlService().getLockConfiguration(configuration, this);
        }
    }

    /**
     * Returns the highest resolution computed in the constructor, not one chosen from the current
     * offers or media.
     */
    @Override
    public Resolution getResolution()
    {
        return highestResolution;
    }

    /**
     * Returns the unmodifiable set built in the constructor.
     */
    @Override
    public Set<Resolution> getResolutions()
    {
        return resolutions;
    }

    @Override
    public boolean isAdult()
    {
        return isAdult;
    }

    @Override
    public UniversalAssetId getSeriesRootId() {
        return seriesRootId;
    }

    @Override
    public DownloadAssetUniqueId downloadAssetUniqueId()
    {
        // The fallback string keeps the unique id buildable when no TV account id was given, as
        // with the one- and two-argument constructors.
        return DownloadAssetUniqueIdFactory.createFrom(this, SCRATCHStringUtils.defaultString(initiatedDownloadTvAccountId, "NO_TV_ACCOUNT_ID"));
    }

    @Override
    public SCRATCHDuration duration()
    {
        // Built from the persisted duration in seconds on each call.
        return SCRATCHDuration.ofSeconds(persistedVodAsset.getDurationInSeconds());
    }

    @Override
    public String getProviderId()
    {
        return persistedVodAsset.getProviderId();
    }
    @Override
    public String getSubProviderId() { return persistedVodAsset.getSubProviderId(); }
    @Override
    public ProductTypeForAnalytics getProductTypeForAnalytics()
    {
        // Combines the product type and the purchase type into one analytics value.
        return ProductTypeForAnalytics.from(persistedVodAsset.getProductType(), persistedVodAsset.getPurchaseType());
    }

    @Override
    public String getProgrammingId() {
        return persistedVodAsset.getProgrammingId();
    }

    @Override
    public int getChannelNumber()
    {
        // Reports a fixed channel number of 0, whatever the persisted data holds.
        return 0;
    }

    @Override
    public String getChannelIdForAnalytics()
    {
        // Reports no channel id for analytics, whatever the persisted data holds.
        return null;
    }

    @Override
    public String getProviderNameForAnalytics()
    {
        // Uses the provider name, not getProviderId.
        return getProvider();
    }

    @Override
    public List<String> getAdvisoryIdentifiers()
    {
        // Always returns the shared RatedContent constant, whatever the persisted asset holds.
        return RatedContent.NO_ADVISORY_IDENTIFIERS;
    }

    @Override
    public ProductType getProductType() {
        return persistedVodAsset.getProductType();
    }

    @Override
    public PurchaseType getPurchaseType() {
        return persistedVodAsset.getPurchaseType();
    }

    @Override
    public UniversalAssetId getProgramId() {
        return persistedVodAsset.getProgramId();
    }

    @Override
    public RightsRegulated getRights() {
        return persistedVodAsset.getRights();
    }

    @Override
    public PersistedTrailer getTrailer() {
        return persistedVodAsset.getTrailer();
    }

    @Override
    public String getProvider() {
        return persistedVodAsset.getProvider();
    }

    /**
     * Writes a flat summary of the asset into data. Unlike getEpisodeTitle and getSeriesName, it
     * reads titles straight from the persisted asset, so no parental control censoring applies.
     */
    @Override
    public void describe(SCRATCHMutableJsonNode data) {
        data.set("assetId", persistedVodAsset.getAssetId());
        if(persistedVodAsset.getProgramId() != null) {
            // Ids are written as supplier and supplier id joined by one space, so supplier A with
            // id 42 gives "A 42".
            data.set("programId", persistedVodAsset.getProgramId().getSupplier() + " " + persistedVodAsset.getProgramId().getSupplierId());
        }
        if (persistedVodAsset.getRootId() != null) {
            data.set("rootId", persistedVodAsset.getRootId().getSupplier() + " " + persistedVodAsset.getRootId().getSupplierId());
        }
        // Written unconditionally because the constructor fills seriesRootId from the persisted
        // asset or from the builder.
        data.set("seriesRootId", seriesRootId.getSupplier() + " " + seriesRootId.getSupplierId());
        data.set("language", persistedVodAsset.getLanguage());
        data.set("title", persistedVodAsset.getEpisodeTitle());
        // Series name, series id, season and episode numbers are exported only for TV_SHOW assets.
        if(persistedVodAsset.getShowType() == ShowType.TV_SHOW) {
            data.set("seriesName", persistedVodAsset.getSeriesName());
            data.set("seriesId", persistedVodAsset.getSeriesId());
            data.set("seasonNumber", persistedVodAsset.getSeasonNumber());
            data.set("episodeNumber", persistedVodAsset.getEpisodeNumber());
        }
        // The show type, product type and rights are dereferenced without checks, so a null value
        // for any of them throws here.
        data.set("showType", persistedVodAsset.getShowType().name());
        data.set("productType", persistedVodAsset.getProductType().getKey());
        // Purchase type, price and rental period are exported only for TVOD assets.
        if (persistedVodAsset.getProductType() == ProductType.TVOD) {
            data.set("purchaseType", persistedVodAsset.getPurchaseType().getKey());
            data.set("priceInCents", persistedVodAsset.getPriceInCents());
            data.set("rentalPeriodInMinutes", persistedVodAsset.getRentalPeriodInMinutes());
        }
        data.set("providerId", persistedVodAsset.getProviderId());
        // The sub-provider id is skipped when it is null or empty.
        if (StringUtils.isNotEmpty(persistedVodAsset.getSubProviderId())) {
            data.set("subProviderId", persistedVodAsset.getSubProviderId());
        }
        data.set("ratingIdentifier", persistedVodAsset.getRatingIdentifier());
        data.set("durationInSeconds", persistedVodAsset.getDurationInSeconds());
        data.set("productionYear", persistedVodAsset.getProductionYear());
        // The bookmark position is exported only when one is stored.
        if (persistedVodAsset.getBookmarkPositionInSeconds() != null) {
            data.set("bookmarkPositionInSeconds", persistedVodAsset.getBookmarkPositionInSeconds());
        }
        data.set("rights", persistedVodAsset.getRights().toString());
        data.set("playableType", getPlayableType().toString());
        data.set("resolutions", getResolutions().toString());
        data.set("resolution", getResolution().toString());
        data.set("isAdult", isAdult());
        data.set("displayRating", getDisplayRating());
    }

    @Override
    public String toString()
    {
        // Includes the lazily filled review fields, so the text depends on which review getters
        // have already run. It ends with the superclass's toString.
        return "VodAssetImpl{" +
                "playableType=" + playableType +
                ", persistedVodAsset=" + persistedVodAsset +
                ", resolutions=" + resolutions +
                ", resolution=" + highestResolution +
                ", isAdult=" + isAdult +
                ", displayRating='" + displayRating + '\'' +
                ", rottenTomatoesScore=" + rottenTomatoesScore +
                ", rottenTomatoesCritics=" + rottenTomatoesCritics +
                ", cinocheScore=" + cinocheScore +
                ", cinocheCritics=" + cinocheCritics +
                ", seriesRootId=" + seriesRootId +
                "} " + super.toString();
    }

    /**
     * Compares only the fields set in the constructor. The inherited download status and TV
     * account id are not compared, so two wrappers that differ only there are equal. The getClass
     * check means a subclass instance never equals a VodAssetImpl.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VodAssetImpl vodAsset = (VodAssetImpl) o;

        if (isAdult != vodAsset.isAdult) return false;
        if (playableType != vodAsset.playableType) return false;
        if (!persistedVodAsset.equals(vodAsset.persistedVodAsset)) return false;
        if (!resolutions.equals(vodAsset.resolutions)) return false;
        if (highestResolution != vodAsset.highestResolution) return false;
        // Null-safe comparison: two null display ratings are equal, and null never equals a
        // non-null rating.
        if (displayRating != null ? !displayRating.equals(vodAsset.displayRating) : vodAsset.displayRating != null) return false;
        if (!seriesRootId.equals(vodAsset.seriesRootId)) return false;

        return true;
    }

    /**
     * Combines the same fields as equals with the multiply-by-31 scheme, so equal objects hash
     * alike. A null displayRating contributes 0.
     */
    @Override
    public int hashCode()
    {
        int result = playableType.hashCode();
        result = 31 * result + persistedVodAsset.hashCode();
        result = 31 * result + resolutions.hashCode();
        result = 31 * result + highestResolution.hashCode();
        result = 31 * result + (isAdult ? 1 : 0);
        result = 31 * result + (displayRating != null ? displayRating.hashCode() : 0);
        result = 31 * result + seriesRootId.hashCode();
        return result;
    }
}
