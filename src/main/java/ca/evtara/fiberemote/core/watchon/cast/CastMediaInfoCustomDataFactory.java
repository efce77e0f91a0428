/*
 * Declares three overloads that turn a playback source, together with the playback session type,
 * into the custom data for cast media. The sources are a live channel with its current schedule
 * item, program detail and pause buffer, a recording asset, or a VOD asset with a parent id.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

public interface CastMediaInfoCustomDataFactory {
    CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, EpgChannel channel, TiEpgScheduleItem currentScheduleItem, ProgramDetail programDetail, LivePauseBufferInfo livePauseBufferInfo);
    /**
     * The useBookmarkOverride flag is passed beside the nullable bookmarkOverride rather than
     * being inferred from it.
     */
    CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, RecordingAsset asset, boolean useBookmarkOverride, Integer bookmarkOverride);
    CastMediaInfoCustomData createFrom(PlaybackSessionType playbackSessionType, VodAsset asset, boolean useBookmarkOverride, Integer bookmarkOverride, String parentId);
}
