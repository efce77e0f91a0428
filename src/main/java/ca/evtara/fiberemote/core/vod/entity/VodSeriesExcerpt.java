/*
 * Summarizes a VOD series on top of the base asset excerpt: its id, language, name, artworks, root
 * universal asset id and whether it is new.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

public interface VodSeriesExcerpt extends BaseVodAssetExcerpt
{
    String getSeriesId();

    String getLanguage();

    String getName();

    List<Artwork> getArtworks();

    UniversalAssetId getSeriesRootId();

    boolean isNew();

}
