/*
 * Declares read-only accessors for two identifiers and three instants that together describe one
 * live pause buffer state.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface LivePauseBufferInfo {
    String channelId();
    KompatInstant epgCurrentTime();
    KompatInstant now();
    KompatInstant playbackStartTime();
    String tvAccountId();
}
