/*
 * Declares read-only accessors for a unified VOD asset: descriptive text and genres, duration,
 * rating identifier, series and episode numbering, universal asset ids, artworks, and its
 * providers both as ids and as UnifiedProvider objects.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;

import java.util.List;

public interface UnifiedVodAssetDto {

    String getTitle();

    Boolean isNew();

    String getDescription();

    String getLanguage();

    Integer getDuration();

    List<String> getGenres();

    String getRatingIdentifier();

    UniversalAssetId getSeriesRootId();

    UniversalAssetId getProgramRootId();

    UniversalAssetId getProgramId();

    List<Artwork> getArtworks();

    List<String> getProviderIds();

    List<UnifiedProvider> getProviders();

    UniversalAssetId getSeriesId();

    ShowType getShowType();

    Integer getEpisodeNumber();

    Integer getSeasonNumber();

    String getSeriesName();
}
