/*
 * Declares getters for one asset record: ids, titles, per-provider assets, duration, episode and
 * season numbers, reviews, artworks, cast or crew and genres. The int and boolean getters are
 * primitives, so they cannot report absence as null the way the object getters can. The container
 * DTO holds a list of these records.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;

import java.util.List;

public interface UnifiedVodAssetAndAssociatedAssetsDto {
    ShowType getShowType();
    String getTitle();
    UniversalAssetId getProgramId();
    UniversalAssetId getRootId();
    UniversalAssetId getSeriesRootId();
    String getSeriesName();
    List<ContentProviderSpecificVodAssetDto> getAssets();
    int getDurationInSeconds();
    String getRating();
    int getEpisodeNumber();
    int getSeasonNumber();
    String getDescription();
    String getNextEpisodeAssetId();
    String getPreviousEpisodeAssetId();
    String getLanguage();
    boolean isNew();
    List<Review> getReviews();
    ReviewSummary getReviewSummary();
    List<Artwork> getArtworks();
    String getProductionYear();
    List<VodPersonDto> getCastOrCrew();
    List<String> getGenres();
}
