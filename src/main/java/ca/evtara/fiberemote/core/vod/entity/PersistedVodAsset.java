/*
 * Read-only view of a stored video-on-demand asset. It adds episode, price, media, review, cast,
 * trailer and timing data to what VodAssetExcerpt and Playable provide. PersistedVodAssetMapper
 * reads and writes every getter declared here, so a new getter needs a matching key in both
 * directions of that mapper.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface PersistedVodAsset extends VodAssetExcerpt, Playable
{
    int getSeasonNumber();

    int getEpisodeNumber();

    String getNextEpisodeAssetId();

    String getPreviousEpisodeAssetId();

    int getPriceInCents();

    List<String> getGenres();

    String getDescription();

    String getRatingIdentifier();

    /**
     * The wrapper-typed values here (duration, rental period, bookmark position) are read with the
     * mapper's nullable getters, unlike the int fields.
     */
    Integer getDurationInSeconds();

    boolean isHd();

    List<VodOffer> getOffers();

    List<VodMedia> getMedias();

    ReviewSummary getReviewSummary();

    List<Review> getReviews();

    String getProductionYear();

    Integer getRentalPeriodInMinutes();

    String getSeriesId();

    List<PersistedPerson> getCastOrCrew();

    String getFormattedEpisode();

    String getFormattedEpisodeShort();

    Integer getBookmarkPositionInSeconds();

    String getLanguage();

    UniversalAssetId getSeriesRootId();

    PurchaseType getPurchaseType();

    boolean isAdult();

    PersistedTrailer getTrailer();

    String getProvider();

    KompatInstant getLastUpdatedAt();
}
