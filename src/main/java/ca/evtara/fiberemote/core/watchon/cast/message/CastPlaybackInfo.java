/*
 * Read-only view of a playback session identifier paired with its media info.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;

public interface CastPlaybackInfo
{
    String getPlaybackSession();

    CastMediaInfo getMediaInfo();
}
