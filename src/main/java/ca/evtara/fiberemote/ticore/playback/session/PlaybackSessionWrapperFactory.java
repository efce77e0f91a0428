/*
 * Creates one PlaybackSessionWrapper from the parameters describing the session.
 */
package ca.evtara.fiberemote.ticore.playback.session;

public interface PlaybackSessionWrapperFactory {
    PlaybackSessionWrapper createPlaybackSessionWrapper(PlaybackSessionParameters playbackSessionParameters);
}
