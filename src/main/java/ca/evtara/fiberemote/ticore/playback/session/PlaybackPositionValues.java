/*
 * Pairs an EPG current time with an absolute playback position in seconds.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface PlaybackPositionValues {
    KompatInstant epgCurrentTime();

    Integer absolutePositionInSeconds();
}
