/*
 * Holds a VOD asset search result as public mutable fields that callers fill in directly, with
 * getters exposing them through AssetSearchResultItem. Beyond plain reads, it computes a
 * navigation route by handing an excerpt view of itself to ShowVodAssetOnDeviceRouteStrategy. It
 * also censors its title and series fields in place when parental controls demand it, after the
 * base class has handled artwork. Provider logo artworks are kept apart from the base artwork list
 * returned by getArtworks.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.route.strategy.ShowVodAssetOnDeviceRouteStrategy;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Collections;
import java.util.List;

public class AssetSearchResultItemImpl extends BaseSearchResultItem implements AssetSearchResultItem
{
    public String assetId;
    public String providerId;
    public String subProviderId;

    /**
     * Starts as the shared immutable empty list, so the getter does not return null unless a
     * caller assigns null. Adding to it throws UnsupportedOperationException, so assign a new list
     * instead of mutating it.
     */
    public List<ExternalAppId> externalAppIds = Collections.emptyList();

    public String headerTitle;
    public String title;
    public String seriesId;
    public String seriesName;
    /**
     * Numeric fields default to 0 when not filled in, and the getters return that 0 as is, with no
     * separate marker for unknown.
     */
    public int durationInSeconds;
    public int priceInCents;

    public List<UnifiedMarker> markers;

    public RightsRegulated rights;
    public ProductType productType;

    public UniversalAssetId programId;
    public UniversalAssetId rootId;
    public String language;

    /**
     * No getter here exposes this flag; the excerpt view's isNew reads it directly through a cast.
     */
    public boolean isNewField;
    public boolean hd;
    public String displayRating;
    public int episodeNumber;
    public int seasonNumber;
    public ShowType showType;

    /**
     * Set only through setProviderLogoArtwork and null until then; it is separate from the base
     * artworkList.
     */
    private List<Artwork> vodProvidersArtworks;

    @Override
    public String getAssetId()
    {
        return assetId;
    }

    @Override
    public String getDisplayRating()
    {
        return displayRating;
    }

    @Override
    public int getDurationInSeconds()
    {
        return durationInSeconds;
    }

    @Override
    public int getEpisodeNumber()
    {
        return episodeNumber;
    }

    @Override
    public List<ExternalAppId> getExternalAppIds()
    {
        return externalAppIds;
    }

    @Override
    public String getLanguage()
    {
        return language;
    }

    @Override
    public List<UnifiedMarker> getMarkers()
    {
        return markers;
    }

    @Override
    public int getPriceInCents()
    {
        return priceInCents;
    }

    @Override
    public ProductType getProductType()
    {
        return productType;
    }

    @Override
    public UniversalAssetId getProgramId()
    {
        return programId;
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    @Override
    public RightsRegulated getRights()
    {
        return rights;
    }

    @Override
    public UniversalAssetId getRootId()
    {
        return rootId;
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
    public String getSeriesName()
    {
        return seriesName;
    }

    @Override
    public ShowType getShowType()
    {
        return showType;
    }

    @Override
    public String getSubProviderId()
    {
        return subProviderId;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getTargetRoute(boolean isSearchContext) {
        // A new strategy is built on each call from the global environment. The language key is
        // mapped to a Language with null passed as the fallback and wrapped with ofNullable, so a
        // missing mapping becomes an empty optional.
        ShowVodAssetOnDeviceRouteStrategy showVodAssetOnDeviceRouteStrategy = new ShowVodAssetOnDeviceRouteStrategy(
                SCRATCHOptional.ofNullable(
                        SCRATCHKeyTypeMapper.fromKey(language, Language.values(), null)
                ),
                EnvironmentFactory.currentEnvironment.provideApplicationPreferences(),
                EnvironmentFactory.currentEnvironment.providePlaybackAvailabilityService(),
                false,
                isSearchContext
        );

        // The route comes from an excerpt view of this item, so it reflects the field values at
        // call time, and it is returned in its persistable string form.
        return showVodAssetOnDeviceRouteStrategy.getRoute(AssetSearchResultItemAdaptor.toVodAssetExcerpt(this)).getPersistableString();
    }

    @Override
    public void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration) {
        // The base call censors artwork first. The fields below are then overwritten in place, so
        // the original text is lost, and calling this again censors already censored text.
        super.hideAdultContentFields(parentalControlLockConfiguration);

        if (parentalControlLockConfiguration.isTitleCensored()) {
            title = ParentalControlFieldCensorshipStrategy.censorTitle(title);
            headerTitle = ParentalControlFieldCensorshipStrategy.censorTitle(headerTitle);
        }

        // The series name follows the description flag, not the title flag, though it goes through
        // censorTitle.
        if (parentalControlLockConfiguration.isDescriptionCensored()) {
            seriesName = ParentalControlFieldCensorshipStrategy.censorTitle(seriesName);
        }
    }

    @Override
    public void setMarkers(List<UnifiedMarker> markers) {
        this.markers = markers;
    }

    @Override
    public void setProviderLogoArtwork(List<Artwork> artworks) {
        // Stores the caller's list reference without copying it.
        vodProvidersArtworks = artworks;
    }

    @Override
    public List<Artwork> getProviderLogoArtworks() {
        return vodProvidersArtworks;
    }
}
