/*
 * Declares three overloads that build a CastMediaInfo from a live channel with its current
 * schedule item, program detail and pause buffer, from a recording, or from a VOD asset with a
 * parent id. Unlike the custom-data factory, these take no session type.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;

public interface CastMediaInfoFactory {

    CastMediaInfo createFrom(EpgChannel channel, TiEpgScheduleItem currentScheduleItem, ProgramDetail programDetail, LivePauseBufferInfo livePauseBufferInfo);
    CastMediaInfo createFrom(RecordingAsset recordingAsset, boolean useBookmarkOverride, Integer bookmarkOverride);
    CastMediaInfo createFrom(VodAsset vodAsset, boolean useBookmarkOverride, Integer bookmarkOverride, String parentId);
}
