/*
 * Carries a bookmark position together with the asset, TV account and session type it applies to
 * when a streaming session is created.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.date.SCRATCHDuration;

@SuppressWarnings({ "unused" })
public interface CreateStreamingSessionBookmarkOverrideData {

     SCRATCHDuration bookmark();

     String assetId();

     String tvAccountId();

     PlaybackSessionType playbackSessionType();
}
