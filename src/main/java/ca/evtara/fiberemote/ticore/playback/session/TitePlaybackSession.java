/*
 * Holds per-session playback data: streaming id, session type, live buffer and NPVR asset start
 * instants, and the playable's start and end offsets in seconds. Only the bookmark, the live
 * buffer EPG current time and the live buffer time shift can change, through their setters.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface TitePlaybackSession {
    String getStreamingId();
    PlaybackSessionType getPlaybackSessionType();
    KompatInstant getLiveBufferStartTime();
    int getPlayableStartOffsetInSeconds();
    int getPlayableEndOffsetInSeconds();

    boolean hasPositionOffsets();

    KompatInstant getNpvrAssetStartTime();

    void setBookmarkInSeconds(int bookmarkInSeconds);

    int getBookmarkInSeconds();

    KompatInstant getLiveBufferEpgCurrentTime();

    void setLiveBufferEpgCurrentTime(KompatInstant liveBufferEpgCurrentTime);

    int getLiveBufferTimeShiftInSeconds();

    void setLiveBufferTimeShiftInSeconds(int liveBufferTimeShiftInSeconds);
}
