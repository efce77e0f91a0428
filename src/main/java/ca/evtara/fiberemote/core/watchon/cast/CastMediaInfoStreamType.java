/*
 * Stream types for cast media, with a mapping from the playback session type.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

/**
 * Defines the type of media stream.
 */
public enum CastMediaInfoStreamType {
    NONE,
    BUFFERED,
    LIVE;

    /**
     * CHANNEL maps to LIVE and NONE to NONE; every other session type, including null, falls
     * through to BUFFERED.
     */
    public static CastMediaInfoStreamType from(PlaybackSessionType playbackSessionType) {
        if (playbackSessionType == PlaybackSessionType.CHANNEL) {
            return LIVE;
        }

        if (playbackSessionType == PlaybackSessionType.NONE) {
            return NONE;
        }

        return BUFFERED;
    }
}
