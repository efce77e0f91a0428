/*
 * Assembles the full cast media description for a live channel, a VOD asset or a recording. Each
 * overload settles a playback session type, derives the stream type from it, and asks the custom
 * data factory for custom data built with that same type. It then gets metadata from the metadata
 * factory and combines both with the source's asset id and a fixed DASH content type. The class
 * keeps only the two injected factories, so calls need no particular order.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomData;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomDataFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoImpl;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoStreamType;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadata;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadataFactory;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

public class CastMediaInfoFactoryImpl implements CastMediaInfoFactory {

    /**
     * Receives the session type chosen in each overload, so custom data and stream type always
     * agree.
     */
    private final CastMediaInfoCustomDataFactory castMediaInfoCustomDataFactory;
    private final CastMediaMetadataFactory castMediaMetadataFactory;

    public CastMediaInfoFactoryImpl(
            CastMediaInfoCustomDataFactory castMediaInfoCustomDataFactory,
            CastMediaMetadataFactory castMediaMetadataFactory) {
        this.castMediaInfoCustomDataFactory = castMediaInfoCustomDataFactory;
        this.castMediaMetadataFactory = castMediaMetadataFactory;
    }

    /**
     * Live channels are always treated as a CHANNEL session; the schedule item, program detail and
     * pause buffer info are only forwarded to the custom data factory.
     */
    @Override
    public CastMediaInfo createFrom(
            EpgChannel epgChannel,
            TiEpgScheduleItem currentSchedule,
            ProgramDetail currentProgramDetail,
            LivePauseBufferInfo livePauseBufferInfo) {
        PlaybackSessionType playbackSessionType = PlaybackSessionType.CHANNEL;
        // The mapping lives in CastMediaInfoStreamType.from; deriving it from the session type
        // above keeps both in step if that type changes.
        CastMediaInfoStreamType castMediaInfoStreamType = CastMediaInfoStreamType.from(playbackSessionType);
        CastMediaInfoCustomData castMediaInfoCustomData = castMediaInfoCustomDataFactory.createFrom(
                playbackSessionType, epgChannel, currentSchedule, currentProgramDetail, livePauseBufferInfo);
        CastMediaMetadata castMediaMetadata = castMediaMetadataFactory.createFrom(epgChannel);

        return CastMediaInfoImpl.builder()
                .contentId(epgChannel.getAssetId())
                .contentType("application/dash+xml")
                .streamType(castMediaInfoStreamType)
                .customData(castMediaInfoCustomData)
                .metadata(castMediaMetadata)
                .build();
    }

    @Override
    public CastMediaInfo createFrom(VodAsset vodAsset, boolean generateBookmark, Integer existingBookmarkValue, String grantToken) {
        // Unlike the other two paths, VOD takes its session type from the asset itself, so one
        // method covers whatever type each VOD asset reports.
        PlaybackSessionType playbackSessionType = vodAsset.getPlaybackSessionType();
        CastMediaInfoStreamType castMediaInfoStreamType = CastMediaInfoStreamType.from(playbackSessionType);
        CastMediaInfoCustomData castMediaInfoCustomData = castMediaInfoCustomDataFactory.createFrom(playbackSessionType, vodAsset, generateBookmark, existingBookmarkValue, grantToken);
        CastMediaMetadata castMediaMetadata = castMediaMetadataFactory.createFrom(vodAsset);

        return CastMediaInfoImpl.builder()
                .contentId(vodAsset.getAssetId())
                .contentType("application/dash+xml")
                .streamType(castMediaInfoStreamType)
                .customData(castMediaInfoCustomData)
                .metadata(castMediaMetadata)
                .build();
    }

    @Override
    public CastMediaInfo createFrom(RecordingAsset recordingAsset, boolean generateBookmark, Integer existingBookmarkValue) {
        // Recordings are always played as an NPVR session.
        PlaybackSessionType playbackSessionType = PlaybackSessionType.NPVR;
        CastMediaInfoStreamType castMediaInfoStreamType = CastMediaInfoStreamType.from(playbackSessionType);
        CastMediaInfoCustomData castMediaInfoCustomData = castMediaInfoCustomDataFactory.createFrom(playbackSessionType, recordingAsset, generateBookmark, existingBookmarkValue);
        CastMediaMetadata castMediaMetadata = castMediaMetadataFactory.createFrom(recordingAsset);

        // contentId is the recording's asset id; bookmark, duration and token travel in the custom
        // data instead.
        return CastMediaInfoImpl.builder()
                .contentId(recordingAsset.getAssetId())
                .contentType("application/dash+xml")
                .streamType(castMediaInfoStreamType)
                .customData(castMediaInfoCustomData)
                .metadata(castMediaMetadata)
                .build();
    }
}
