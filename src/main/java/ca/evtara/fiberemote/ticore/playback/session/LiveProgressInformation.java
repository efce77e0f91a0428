/*
 * Read-only view of live progress: buffer bounds, playback start, EPG current time and an absolute
 * position in seconds.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface LiveProgressInformation
{
    KompatInstant minBufferTime();

    KompatInstant maxBufferTime();

    KompatInstant playbackStartTime();

    KompatInstant epgCurrentTime();

    Integer absolutePositionInSeconds();
}
