/*
 * Declares how cast metadata is built from three content sources, an EPG channel, a recording
 * asset or a VOD asset, picked by overload.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public interface CastMediaMetadataFactory {

    CastMediaMetadata createFrom(EpgChannel epgChannel);

    CastMediaMetadata createFrom(RecordingAsset recordingAsset);

    CastMediaMetadata createFrom(VodAsset vodAsset);
}
