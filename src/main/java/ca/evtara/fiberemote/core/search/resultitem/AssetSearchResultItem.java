/*
 * Describes one asset found by a search, combining the common search result contract with the VOD
 * asset excerpt and adding episode, series, pricing, duration and marker details.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.BaseVodAssetExcerpt;

import java.util.List;

public interface AssetSearchResultItem extends SearchResultItem, BaseVodAssetExcerpt
{
    String getAssetId();

    int getDurationInSeconds();

    int getEpisodeNumber();

    String getLanguage();

    List<UnifiedMarker> getMarkers();

    /**
     * The price is an int count of cents, not a decimal amount.
     */
    int getPriceInCents();

    UniversalAssetId getProgramId();

    UniversalAssetId getRootId();

    int getSeasonNumber();

    String getSeriesId();

    String getSeriesName();

    ShowType getShowType();

    String getTitle();

    /**
     * Markers and provider logo artworks have setters, so these two fields can be filled in after
     * the item is built.
     */
    void setMarkers(List<UnifiedMarker> markers);

    void setProviderLogoArtwork(List<Artwork> artworks);

    List<Artwork> getProviderLogoArtworks();
}
