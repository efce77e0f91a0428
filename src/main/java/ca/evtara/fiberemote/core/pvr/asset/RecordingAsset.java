/*
 * Declares the read-only view of one network PVR recording that the app can play, rate and
 * download. It joins the playable-download, rated-content and NpvrItem contracts and adds program,
 * episode, channel and timing accessors. RecordingAssetImpl implements it and
 * RecordingAssetFactory builds it.
 */
package ca.evtara.fiberemote.core.pvr.asset;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.downloadandgo.PlayableDownloadAsset;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContentOwner;
import ca.evtara.fiberemote.core.pvr.NpvrItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface RecordingAsset extends PlayableDownloadAsset, RatedContentOwner, NpvrItem {
    KompatInstant getStartDate();

    ShowType getShowType();

    String getProgramId();

    String getSeriesId();

    String getPvrSeriesId();

    String getEpisodeTitle();

    String getTitle();

    String getTitleWithEpisode();

    String getDescription();

    int getSeasonNumber();

    int getEpisodeNumber();

    String getFormattedEpisode();

    String getDisplayRating();

    List<Artwork> getArtworks();

    @Override
    String getAssetId();

    String getChannelId();

    long getDurationInMinutes();

    /**
     * Boxed so it can be absent. RecordingAssetImpl.duration() uses it only when it is non-null
     * and above zero, and otherwise falls back to getDurationInMinutes().
     */
    Long getRecordingDurationInMinutes();

    String getRecordingId();

    UniversalAssetId getSeriesRootId();

    boolean isNew();

}
