/*
 * Picks the id a local bookmark is stored under: the recording id for recordings, the programming
 * id for timeshifted channels, and the service access id for anything else.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public final class LocalBookmarkUtils {
    public static String assetIdForLocalBookmark(Playable playable) {
        if (playable instanceof RecordingAsset) {
            return ((RecordingAsset) playable).getRecordingId();
        } else if (playable instanceof EpgChannelTimeshift) {
            return playable.getProgrammingId();
        }
        return playable.getServiceAccessId();
    }
}
