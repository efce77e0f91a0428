/*
 * Lightweight asset summary extending BaseVodAssetExcerpt with identifiers, titles, artworks, a
 * show type and a new flag, all returned without any parental control settings argument.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

public interface VodAssetExcerpt extends BaseVodAssetExcerpt {

    List<Artwork> getArtworks();

    String getAssetId();

    String getEpisodeTitle();

    String getMdsId();

    UniversalAssetId getProgramId();

    UniversalAssetId getRootId();

    String getSeriesName();

    ShowType getShowType();

    boolean isNew();
}
