/*
 * Declares read access to series-level VOD data: identifiers, name, description, genres, artworks,
 * language and provider ids.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;

import java.util.List;

public interface UnifiedVodSeriesDto
{
    UniversalAssetId getSeriesId();
    UniversalAssetId getSeriesRootId();
    String getSeriesName();
    String getDescription();

    List<String> getGenres();
    List<Artwork> getArtworks();

    String getLanguage();

    List<String> getProviderIds();
}
